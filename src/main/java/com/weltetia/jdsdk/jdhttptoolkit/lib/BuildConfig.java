package com.weltetia.jdsdk.jdhttptoolkit.lib;

public final class BuildConfig {
}
