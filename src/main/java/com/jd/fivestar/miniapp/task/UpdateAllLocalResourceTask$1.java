package com.jd.fivestar.miniapp.task;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only, the same test as the lambda in UpdateAllLocalResourceTask.
 */
class UpdateAllLocalResourceTask$1 implements FileFilter
{
    @Override
    public final boolean accept(File pathname)
    {
        if (pathname.isDirectory())
        {
            return true;
        }
        return false;
    }

    public UpdateAllLocalResourceTask$1()
    {
    }
}
