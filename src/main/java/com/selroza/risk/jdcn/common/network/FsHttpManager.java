/*
 * Shares one static OkHttp media type for JSON text encoded in UTF-8.
 */
package com.selroza.risk.jdcn.common.network;

import okhttp3.MediaType;

public class FsHttpManager {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
}
