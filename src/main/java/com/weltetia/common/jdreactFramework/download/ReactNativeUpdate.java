package com.weltetia.common.jdreactFramework.download;

import android.content.Context;

import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Housekeeping of bundle updates.
 */
public class ReactNativeUpdate {

    private static final ReactNativeUpdate INSTANCE = new ReactNativeUpdate();

    /**
     * The React native libraries an app may ship as an asset, unpacked into files/jdreact/so.
     */
    private static final String SO_ASSET = "jdreact/so.zip";

    public static ReactNativeUpdate getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the downloaded packages that were not installed.
     */
    public void cleanUpdateInfoCache() {
        FileUtil.deleteDir(ReactNativeFileManager.getDownloadDir());
    }

    /**
     * Unpacks the native libraries shipped in the asset jdreact/so.zip afresh (a new app build may
     * ship others); an app without that asset keeps its libraries in the APK and has nothing to do.
     */
    public void reactUnzipSo() {
        Context context = JDReactHelper.newInstance().getApplicationContext();
        File dir = new File(ReactNativeFileManager.getRootDir(context), "so");
        File zip = new File(ReactNativeFileManager.getRootDir(context), "so.zip");
        try (InputStream in = context.getAssets().open(SO_ASSET)) {
            zip.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            FileUtil.deleteDir(dir);
            PluginDownloadInfo.unzip(zip, dir);
        } catch (FileNotFoundException e) {
            // no libraries shipped as an asset
        } catch (IOException e) {
            throw new IllegalStateException("Unpacking the native libraries failed", e);
        } finally {
            zip.delete();
        }
    }
}
