package com.jd.fs.JDIDoga.fsid_react_deviceinfo;

public final class BuildConfig {
}
