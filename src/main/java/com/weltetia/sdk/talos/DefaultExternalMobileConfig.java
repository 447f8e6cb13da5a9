/*
 * Empty default implementation of IExternalMobileConfig, which declares no methods.
 */
package com.weltetia.sdk.talos;

public class DefaultExternalMobileConfig implements LogXConfig.IExternalMobileConfig {

}
