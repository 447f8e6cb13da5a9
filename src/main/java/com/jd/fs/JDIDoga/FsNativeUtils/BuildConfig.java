package com.jd.fs.JDIDoga.FsNativeUtils;

public final class BuildConfig {
}
