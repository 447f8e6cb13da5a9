package com.jd.fivestar.miniapp.nativeutil.utils;

/**
 * class： FsQRCodeUtils<br/>
 * describe：二维码工具类<br/>
 */
public class FsQRCodeUtils {
}
