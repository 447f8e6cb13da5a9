/*
 * Schedules each tracking record on the platform's shared AsyncTask pool and sends cached records
 * together as one batch.
 */
package com.selroza.risk.tracker;

import android.os.AsyncTask;

import com.selroza.risk.tracker.util.HttpPoster;
import com.selroza.risk.tracker.util.TrackCacheStore;

public class TrackUploader {

    public static void retryUpload(String path){
        uploadFromCache(path);
    }

    public static void upload(String deviceInfo, String appPackage, String buildVersion, String appVersion, String timeStamp, String logId, String sdkVersion,  String eventId, String kvs, String path, String token){

        TrackUploadTask task = new TrackUploadTask(logId, appPackage, sdkVersion, buildVersion, appVersion, eventId, timeStamp, deviceInfo, kvs, token, path);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);

    }

    /**
     * Synchronized on the class so it cannot overlap a cache append. A null read ends the call
     * without posting. The file is cleared only when the batch post returns a non-empty reply, so
     * a failed batch stays in the file for the next attempt.
     */
    public static synchronized void uploadFromCache(String path) {

        String batchBody = TrackCacheStore.read(path);
        if (batchBody == null) {
            return;
        }
        String ret = HttpPoster.post("https://log.tracker.example/mlog/batch/unite/v.do", batchBody);
        if (!ret.equals("")) {
            TrackCacheStore.clear(path);
        }

    }

}
