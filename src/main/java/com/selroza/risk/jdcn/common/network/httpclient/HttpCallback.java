/*
 * Declares an empty public interface that asks nothing of its implementers.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

public interface HttpCallback {
}
