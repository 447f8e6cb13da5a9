/*
 * Maps integer status codes to Chinese prompt text for the download and install stages: 1–6 cover
 * download, 7–8 cancelling, 9–13 install, and 14 an app the backend lacks. Codes outside 1–14 have
 * no entry, so get returns null.
 */
package com.jd.fs.JDIDoga.FsPayUtil;

import java.util.HashMap;

public class Constant {

    // 下载/安装状态码对应的提示文字
    public static final HashMap<Integer, String> statusMessages=
            new HashMap<Integer, String>() {{
                put(1, "等待下载");
                put(2, "正在下载");
                put(3, "正在暂停下载");
                put(4, "下载已暂停");
                put(5, "下载完成");
                put(6, "下载失败");

                put(7, "正在取消下载");
                put(8, "下载已取消");

                put(9, "正在安装");
                put(10, "等待安装");
                put(11, "安装完成");
                put(12, "安装失败");
                put(13, "安装已取消");

                put(14, "后台无此应用");
            }};
}
