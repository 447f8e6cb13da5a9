/*
 * Builds one tracking record as JSON, encrypts it, posts it, and then acts on the server's reply.
 * The kvs argument must be a JSON object string; the token and app version are added to it, and it
 * is stored back as a string. A non-empty reply can reset the rate limiter's interval and starts
 * an upload of cached records. An empty reply appends this record's ciphertext to the cache file.
 * Any exception, including invalid kvs JSON, drops the record without notice.
 */
package com.selroza.risk.tracker;

import android.text.TextUtils;

import com.selroza.risk.tracker.util.CryptoUtil;
import com.selroza.risk.tracker.util.HttpPoster;
import com.selroza.risk.tracker.util.TrackCacheStore;

import org.json.JSONObject;

final class TrackUploadTask implements Runnable{

    public final String logId;
    public final String deviceInfo;
    public final String appPackage;
    public final String buildVersion;
    public final String appVersion;
    public final String trackId;
    public final String kvs;
    public final String token;
    public final String sdkVersion;
    public final String eventId;

    public final String cachePath;

    public TrackUploadTask(String logId, String appPackage, String sdkVersion, String buildVersion, String appVersion, String eventId, String trackId, String deviceInfo,String kvs, String token, String path) {
        this.logId = logId;
        this.deviceInfo = deviceInfo;
        this.appPackage = appPackage;
        this.sdkVersion = sdkVersion;
        this.buildVersion = buildVersion;
        this.appVersion = appVersion;
        this.eventId = eventId;
        this.trackId = trackId;
        this.kvs = kvs;
        this.token = token;

        this.cachePath = path;
    }

    @Override
    public void run() {

        try{

            JSONObject rootObject = new JSONObject();
            rootObject.put("logId", logId);
            rootObject.put("appPackage", appPackage);
            rootObject.put("sdkVersion", sdkVersion);
            rootObject.put("buildVersion", buildVersion);
            rootObject.put("appVersion", appVersion);
            rootObject.put("eventId", eventId);
            // trackId holds the timestamp string that TrackUploader passes in this position, taken
            // when track was called.
            rootObject.put("trackId", trackId);
            rootObject.put("platform", "android");
            rootObject.put("deviceInfo", deviceInfo);
            JSONObject kvs = new JSONObject(this.kvs);
            kvs.put("token", token);
            kvs.put("appVerName", appVersion);
            // kvs is nested as a string rather than an object, so the server receives it as
            // escaped JSON text.
            rootObject.put("kvs", kvs.toString());
            // time is the moment of upload, whereas trackId holds the moment track was called.
            rootObject.put("time", System.currentTimeMillis());

            // getBytes uses the platform default charset.
            String cipherText = CryptoUtil.encrypt(rootObject.toString().getBytes());

            String ret = HttpPoster.post("https://log.tracker.example/mlog/unite/v.do", cipherText);

            // the response may carry a new upload interval in "l"
            if(!ret.equals("")){
                JSONObject retObject = new JSONObject(ret);
                String seconds = retObject.optString("l");
                // For example, {"l":"60"} blocks further events for 60 seconds. A missing value or
                // "0" leaves the limiter unchanged.
                if(!TextUtils.isEmpty(seconds)&&!"0".equals(seconds)){
                    TrackRateLimiter.getInstance().setInterval(seconds);
                }
            }

            // an empty response means the upload failed: keep it for a later batch upload
            if(ret.equals("")){
                // Locks on TrackUploader.class, the same monitor the static synchronized
                // uploadFromCache holds, so these appends cannot interleave with a batch read or
                // clear.
                synchronized (TrackUploader.class) {
                    TrackCacheStore.append(cipherText, cachePath);
                }
            }else{
                // A successful reply is the point at which records cached by earlier failures are
                // sent.
                TrackUploader.retryUpload(cachePath);
            }
        }catch (Throwable t){
        }
    }
}
