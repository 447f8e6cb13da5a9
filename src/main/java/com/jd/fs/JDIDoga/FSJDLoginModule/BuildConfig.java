package com.jd.fs.JDIDoga.FSJDLoginModule;

public final class BuildConfig {
}
