package com.jd.fs.JDIDogaPos.FsJDPay;

public final class BuildConfig {
}
