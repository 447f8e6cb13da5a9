/*
 * Choices for an existing target file; DownloadConfig defaults to RENAME_WITH_NUMBER.
 */
package com.jd.fs.androidutil.download;

public enum FileConflictStrategy {
    OVERWRITE,                // 覆盖现有文件
    RENAME_WITH_NUMBER;    // 重命名文件添加数字
}
