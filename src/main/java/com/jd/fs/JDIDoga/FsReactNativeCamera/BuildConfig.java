package com.jd.fs.JDIDoga.FsReactNativeCamera;

public final class BuildConfig {
}
