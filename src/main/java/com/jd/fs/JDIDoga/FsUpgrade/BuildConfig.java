package com.jd.fs.JDIDoga.FsUpgrade;

public final class BuildConfig {
}
