package com.jd.fs.JDIDoga.FsWechatShare;

public final class BuildConfig {
}
