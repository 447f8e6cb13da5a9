package com.jd.fs.JDIDoga.FsMa;

public final class BuildConfig {
}
