package com.jd.lib.un.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every path, so filtering with it keeps all entries.
 */
final class UnFileUtils$4 implements FileFilter{
    public UnFileUtils$4() {
    }
    @Override
    public boolean accept(File pathname) {
        return true;
    }
}
