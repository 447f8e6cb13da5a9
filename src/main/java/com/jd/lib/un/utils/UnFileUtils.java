/*
 * Groups small file-handling helper types. These are an empty replace-listener interface with a
 * no-op implementation, plus two FileFilter implementations: one accepts every path, the other
 * accepts only regular files.
 */
package com.jd.lib.un.utils;

import java.io.File;
import java.io.FileFilter;

public class UnFileUtils {

    /**
     * Interface with no methods; EmptyReplaceListener implements it.
     */
    public interface OnReplaceListener {

    }

    static final class EmptyReplaceListener implements OnReplaceListener {
        public EmptyReplaceListener() {
        }
    }

    static final class AcceptAllFilter implements FileFilter {
        public AcceptAllFilter() {
        }
        @Override
        public boolean accept(File pathname) {
            return true;
        }
    }

    static final class FilesOnlyFilter implements FileFilter {
        public FilesOnlyFilter() {
        }
        @Override
        public boolean accept(File file) {
            // isFile is false for directories and for paths that do not exist, so both are
            // rejected.
            return file.isFile();
        }
    }
}
