package com.jd.fs.app.idoga;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
