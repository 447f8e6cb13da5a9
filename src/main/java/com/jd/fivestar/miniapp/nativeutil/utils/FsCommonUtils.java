package com.jd.fivestar.miniapp.nativeutil.utils;

/**
 * class： FsCommonUtils<br/>
 * describe：常用工具类<br/>
 */
public class FsCommonUtils {
}
