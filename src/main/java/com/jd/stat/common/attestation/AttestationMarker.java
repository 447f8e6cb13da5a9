/*
 * Declares a public final class that has no fields, constructors or methods.
 */
package com.jd.stat.common.attestation;

public final  class AttestationMarker
{

}
