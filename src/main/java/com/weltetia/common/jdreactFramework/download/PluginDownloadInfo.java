/*
 * Downloads and installs one bundle update. createHttpSetting builds a file download on
 * JDReactHelper's HTTP setting; its listener turns progress into percentages for the registered
 * PluginListenerNew objects, hands the finished file to install and reports download errors
 * through notifyFailure. install checks the MD5, unpacks into a dot-prefixed folder, swaps it in
 * for the version folder and deletes the zip, then tells every listener onFinish; a failure goes
 * out as onFailure instead.
 */
package com.weltetia.common.jdreactFramework.download;

import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.FileUtil;
import com.weltetia.jdsdk.xdownloader.impl.Md5Checker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The download of one bundle update: the setting that fetches the package, its listeners, and
 * the install (MD5 check, then the package unzipped into files/jdreact/{module}/{version}).
 */
public class PluginDownloadInfo {

    private final PluginUpdateInfo pluginResult;
    private JDReactHttpSetting httpSetting;
    /**
     * Copy-on-write, so a listener can register or leave while a notification loop walks the list;
     * each loop sees the list as it was when the loop began.
     */
    private final List<PluginListenerNew> listeners = new CopyOnWriteArrayList<>();

    public PluginDownloadInfo(PluginUpdateInfo pluginResult) {
        this.pluginResult = pluginResult;
    }

    public PluginUpdateInfo getPluginResult() {
        return pluginResult;
    }

    public JDReactHttpSetting getHttpSetting() {
        return httpSetting;
    }

    public void setHttpSetting(JDReactHttpSetting httpSetting) {
        this.httpSetting = httpSetting;
    }

    public void regisiterListener(PluginListenerNew listener) {
        listeners.add(listener);
    }

    public void unregisiterListener(PluginListenerNew listener) {
        listeners.remove(listener);
    }

    /**
     * The file download of the update's package, or null when it has no URL.
     */
    public JDReactHttpSetting createHttpSetting(final PluginUpdateInfo info, boolean wifi) {
        // realDownloadUrl wins when set; with both URLs empty no download is built.
        String url = TextUtils.isEmpty(info.realDownloadUrl) ? info.pluginDownloadUrl : info.realDownloadUrl;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        JDReactHttpSetting setting = JDReactHelper.newInstance().getHttpSetting();
        setting.setType(JDReactHttpSetting.TYPE_FILE);
        setting.setUrl(url);
        // E.g. module home at version 1.2 is saved as files/jdreact/download/home_1.2.zip.
        setting.setSavePath(new File(ReactNativeFileManager.getDownloadDir(),
                info.pluginUpdateName + "_" + info.pluginUpdateVersion + ".zip").getAbsolutePath());
        setting.setListener(new JDReactHttpSetting.HttpCallback() {
            @Override
            public void onProgress(int totalLength, int progress) {
                // Multiplying as a long keeps large sizes from overflowing, since 30,000,000 bytes
                // times 100 exceeds the int range. E.g. 512 of 2048 gives 25; a total of 0 or less
                // gives 0.
                int percent = totalLength > 0 ? (int) (progress * 100L / totalLength) : 0;
                for (PluginListenerNew listener : listeners) {
                    listener.onDownloadProgressChanged(percent);
                }
            }

            @Override
            public void onEnd(JDJSONObject jsonObject) {
            }

            @Override
            public void onEnd(File file) {
                install(info, file);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                notifyFailure(info, "download failed");
            }

            @Override
            public void onPause() {
            }
        });
        return setting;
    }

    /**
     * Refuses a package whose MD5 differs from the update's signature; otherwise unzips it into
     * the version's folder, which only then takes its final name.
     */
    void install(PluginUpdateInfo info, File zip) {
        try {
            // An empty signature skips the check; the signature is lower-cased before it goes to
            // Md5Checker.
            if (!TextUtils.isEmpty(info.pluginSignature)
                    && !Md5Checker.verify(info.pluginSignature.toLowerCase(Locale.ROOT), new FileInputStream(zip))) {
                notifyFailure(info, "md5 check failed");
                return;
            }
            File moduleDir = ReactNativeFileManager.getModuleDir(JDReactHelper.newInstance().getApplicationContext(), info.pluginUpdateName);
            File temp = new File(moduleDir, "." + info.pluginUpdateVersion);
            File target = new File(moduleDir, info.pluginUpdateVersion);
            // Clears leftovers of an earlier failed unpack, so a half-written install never sits
            // under the version's own name.
            FileUtil.deleteDir(temp);
            unzip(zip, temp);
            // The old version folder is removed only after the unzip succeeded, which leaves
            // renameTo a free target.
            FileUtil.deleteDir(target);
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
        } catch (IOException e) {
            notifyFailure(info, "install failed: " + e.getMessage());
            return;
        } finally {
            // The zip is deleted on every path: success, MD5 refusal and install failure.
            zip.delete();
        }
        // Reached only when no step above returned early.
        for (PluginListenerNew listener : listeners) {
            listener.onFinish(info);
        }
    }

    private void notifyFailure(PluginUpdateInfo info, String msg) {
        for (PluginListenerNew listener : listeners) {
            listener.onFailure(msg, info.pluginUpdateName, info.downType == 0, info.pluginCommonVersion);
        }
    }

    static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling such as .1.2x from passing the prefix test for
        // folder .1.2.
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Each entry's canonical path must lie under dir; a name like ../x that resolves
                // outside aborts the whole unpack.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because an entry can arrive without its directory
                // entries.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            // An archive with no entries is treated as a failed install.
            if (!any) {
                throw new IOException("not a zip package");
            }
        }
    }
}
