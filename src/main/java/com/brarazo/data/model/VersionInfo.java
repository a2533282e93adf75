package com.brarazo.data.model;

/**
 * Response type of Router.checkUpdate; nothing reads its body.
 */
public class VersionInfo {
}
