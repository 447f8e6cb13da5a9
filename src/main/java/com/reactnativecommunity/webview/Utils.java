/*
 * An empty class with no members.
 */
package com.reactnativecommunity.webview;

public class Utils {
}
