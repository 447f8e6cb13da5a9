/*
 * Exposes one shared Gson instance for JSON conversion across the package.
 */
package com.selroza.risk.jdcn.common.utils;

import com.google.gson.Gson;

public class FsGsonUtil {



    public static Gson GSON = new Gson();
}
