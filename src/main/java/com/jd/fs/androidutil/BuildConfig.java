package com.jd.fs.androidutil;

public final class BuildConfig {
}
