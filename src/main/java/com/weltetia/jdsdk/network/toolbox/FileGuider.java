package com.weltetia.jdsdk.network.toolbox;

/**
 * Where a downloaded file is to be kept: the storage space, a child folder and a second-level
 * child folder under it, and the file's name.
 */
public class FileGuider {

    private int space;
    private String childDirName;
    private String childSndDirName;
    private boolean immutable;
    private String fileName;

    public void setSpace(int space) {
        this.space = space;
    }

    public void setChildDirName(String childDirName) {
        this.childDirName = childDirName;
    }

    public void setChildSndDirName(String childSndDirName) {
        this.childSndDirName = childSndDirName;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
