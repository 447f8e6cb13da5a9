package com.jd.fs.i18n.fetcher;

public final class BuildConfig {
}
