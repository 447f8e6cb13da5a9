package com.jd.fivestar.miniapp.nativeutil.utils;

/**
 * class： FsMapUtils<br/>
 * describe：Map工具类<br/>
 */
public class FsMapUtils {
}
