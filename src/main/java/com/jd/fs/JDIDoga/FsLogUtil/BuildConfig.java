package com.jd.fs.JDIDoga.FsLogUtil;

public final class BuildConfig {
}
