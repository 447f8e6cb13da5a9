package com.jd.security.ccc;

public final class R {
}
