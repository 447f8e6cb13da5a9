/*
 * Downloads a URL with a blocking HttpURLConnection on the caller's thread into
 * targetDir/targetName. The listener's onStart always comes first, followed by onDownloaded with
 * the file, or with null after the partial file has been deleted.
 */
package com.jd.fivestar.miniapp.download;

import com.jd.fivestar.miniapp.util.MiniAppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载资源文件到目标目录；失败时回调 null
 */
public class DownloadHelper {

    public void requestUrlDownload(String url, String targetDir, String targetName, OnDownloadRequestListener listener) {
        listener.onStart();
        // Built before the try so the catch can delete a partly written file.
        File target = new File(targetDir, targetName);
        HttpURLConnection connection = null;
        try {
            File dir = new File(targetDir);
            // An existing directory is accepted as is; mkdirs also creates any missing parent
            // directories.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + targetDir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are 15 s to connect and 30 s for each read, not for the whole download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, such as 206 or 304, goes to the catch.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + code);
            }
            // Both streams are closed when this block ends, so the file is complete before
            // onDownloaded receives it.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            listener.onDownloaded(target);
        } catch (Exception e) {
            MiniAppLog.logError("DownloadHelper", e);
            // An exception thrown by the listener's own onDownloaded(target) also lands here, so
            // the file is deleted and onDownloaded is called again with null.
            target.delete();
            listener.onDownloaded(null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface OnDownloadRequestListener {

        void onStart();

        void onDownloaded(File localFile);
    }
}
