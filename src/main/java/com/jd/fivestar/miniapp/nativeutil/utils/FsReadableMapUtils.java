package com.jd.fivestar.miniapp.nativeutil.utils;

/**
 * class： FsReadableMapUtils<br/>
 * describe：ReadableMap操作工具类<br/>
 */
public class FsReadableMapUtils {
}
