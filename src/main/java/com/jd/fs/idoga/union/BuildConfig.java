package com.jd.fs.idoga.union;

public final class BuildConfig {
}
