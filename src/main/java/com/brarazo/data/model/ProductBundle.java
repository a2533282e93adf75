package com.brarazo.data.model;

/**
 * Has no fields yet; nothing reads its members.
 */
public class ProductBundle {
}
