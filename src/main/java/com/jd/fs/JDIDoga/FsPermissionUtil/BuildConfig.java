package com.jd.fs.JDIDoga.FsPermissionUtil;

public final class BuildConfig {
}
