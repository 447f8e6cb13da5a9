package com.jd.fivestar.util.picture;

public final class BuildConfig {
}
