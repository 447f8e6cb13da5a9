package com.dorsaza.upos.sdk;

/**
 * Marker super-interface of the SDK's result listeners. It declares no members.
 */
public interface ResultListener {
}
