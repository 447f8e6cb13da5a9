package org.apache.cordova.api;

/**
 * Stand-in for Apache Cordova's CordovaPlugin of the 2.x package (org.apache.cordova.api): the base
 * class of a plugin that a Cordova host creates. The tree's plugin only extends it.
 */
public class CordovaPlugin {
}
