package com.jd.fs.util.sherpa.ncnn;

public final class BuildConfig {
}
