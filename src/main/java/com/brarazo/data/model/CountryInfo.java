package com.brarazo.data.model;

/**
 * Response type of Router.getCountries; nothing reads its body.
 */
public class CountryInfo {
}
