package com.jd.fs.JDIDoga.FsPayUtil;

public final class BuildConfig {
}
