package com.dorsaza.upos.sdk;

/**
 * Marker for the types the SDK hands to its callers: managers, entities, enums and exceptions.
 * It declares no members.
 */
public interface SdkResultMarker {
}
