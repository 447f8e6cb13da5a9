/*
 * An empty class with no members.
 */
package com.dorsaza;

public class ReservedMarker {
}
