package com.jd.fs.JDIDoga.FsWXWork;

public final class BuildConfig {
}
