/*
 * Empty class that declares no fields or methods of its own.
 */
package com.dorsaza.upos.sdk.hermes;

public class HermesStub {

}
