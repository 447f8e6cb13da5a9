package com.jd.lib.un.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps regular files only; directories fail the isFile check.
 */
final class UnFileUtils$5 implements FileFilter{
    public UnFileUtils$5() {
    }
    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
