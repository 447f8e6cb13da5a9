package com.jd.fs.JDIDoga.FsBaseRN;

public final class BuildConfig {
}
