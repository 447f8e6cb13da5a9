/*
 * Uploads one file to an HTTP endpoint for a React Native caller and reports the outcome by
 * resolving a Promise, never by rejecting it. upload reads the URL, method and headers from params
 * and asks createRequestBody for the body. That body comes from a base64 string (decoded in memory
 * or through a temp file), a readable local file, or a Uri that FsUriUtils resolves. POST wraps
 * the body in a multipart form, and any other method sends it raw as PUT. The call runs
 * asynchronously, and a temp file created for a large base64 string is passed back through a
 * one-element array so it can be deleted once the call fails or a response arrives.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64InputStream;

import com.blankj.utilcode.util.UriUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class FsUploadUtils {

    /**
     * Called from the callback in upload, and simply forwards to deleteFile.
     */
    public static void cleanupFile(File tempFile) {
        deleteFile(tempFile);
    }

    public static void reportUploadError(Promise promise, Exception e) {
        resolveErrorResult(promise, e);
    }

    /**
     * With no "headers" key the result is an empty Headers. Each value is read with getString, and
     * OkHttp's builder throws on an invalid name or value, which upload's catch turns into an
     * error result.
     */
    public static Headers buildHeaders(ReadableMap params) {
        Headers.Builder builder = new Headers.Builder();
        if (params.hasKey("headers")) {
            ReadableMap headersMap = params.getMap("headers");
            ReadableMapKeySetIterator iterator = headersMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                builder.add(key, headersMap.getString(key));
            }
        }
        return builder.build();
    }

    /**
     * The file part comes first, named by "name" and "fileName". Each entry of the optional
     * "params" map is then added as a plain string form field.
     */
    public static RequestBody buildMultipartBody(ReadableMap params, RequestBody requestBody) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                        params.getString("name"),
                        params.getString("fileName"),
                        requestBody);

        if (params.hasKey("params")) {
            ReadableMap paramsMap = params.getMap("params");
            ReadableMapKeySetIterator iterator = paramsMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                builder.addFormDataPart(key, paramsMap.getString(key));
            }
        }
        return builder.build();
    }

    /**
     * Null or already missing files are skipped. The delete result is ignored, so a failed delete
     * goes unnoticed.
     */
    public static void deleteFile(File tempFile) {
        if (tempFile != null) {
            if (tempFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
        }
    }

    /**
     * The file is not loaded up front: each writeTo call opens a fresh stream and copies it in 8
     * KB chunks. contentLength reports the file size at the moment OkHttp asks for it.
     */
    public static RequestBody createFileRequestBody(MediaType mediaType, File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                try (InputStream inputStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        bufferedSink.write(buffer, 0, bytesRead);
                    }
                }
            }
        };
    }

    /**
     * tempFile is an out parameter whose slot is set only in the large-base64 branch, so the
     * caller knows what to delete.
     */
    public static RequestBody createRequestBody(Context mContext,
                                                ReadableMap params,
                                                File[] tempFile) throws Exception {
        String mimeType = params.hasKey("mimeType") ?
                params.getString("mimeType") : "application/octet-stream";

        if (params.hasKey("base64Str")) {
            String base64Str = params.getString("base64Str");
            // The encoded string length stands in for the decoded size, and since decoding shrinks
            // data to about 3/4, this estimate is on the high side. For example, with a 256 MB max
            // heap the threshold is 64 MB: a 40 MB string is decoded in memory, while an 80 MB
            // string goes to a temp file.
            long decodedSize = base64Str.length();
            long maxAllocationThreshold = Runtime.getRuntime().maxMemory() / 4; // 25% 最大堆
            if (decodedSize <= maxAllocationThreshold) {
                // Malformed base64 throws IllegalArgumentException, and upload's catch reports it
                // as an error result.
                byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse(mimeType);
                    }

                    @Override
                    public long contentLength() {
                        return bytes.length;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        sink.write(bytes);
                    }
                };
            } else {
                // The file is stored in the array before anything is written, so if decoding fails
                // partway the caller can still delete it.
                tempFile[0] = File.createTempFile("tmp", null);
                try (OutputStream outputStream = new FileOutputStream(tempFile[0])) {
                    // The string is decoded as a stream in 4 KB pieces, so the full decoded byte
                    // array is never held in memory at once.
                    InputStream is = new Base64InputStream(
                            new ByteArrayInputStream(base64Str.getBytes(StandardCharsets.UTF_8)),
                            Base64.DEFAULT
                    );
                    byte[] buffer = new byte[4096]; // 4KB缓冲区
                    int bytesRead;
                    while ((bytesRead = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                return createUriRequestBody(
                        mContext,
                        mimeType,
                        UriUtils.file2Uri(tempFile[0]));
            }
        } else {
            // Without base64Str, a path naming a readable regular file is streamed directly.
            // Anything else, including content Uris, goes to parseUri with no base directory, so a
            // relative path that is not a readable file throws there.
            String path = params.getString("path");
            File file = getLocalFile(path);
            if (file != null) {
                return createFileRequestBody(MediaType.parse(mimeType), file);
            } else {
                return createUriRequestBody(
                        mContext,
                        mimeType,
                        FsUriUtils.parseUri(path, null));
            }
        }
    }

    /**
     * contentLength is not overridden, so OkHttp treats the length as unknown (-1). The stream is
     * opened only inside writeTo, so a bad Uri shows up as an IOException during the call and
     * reaches onFailure, not upload's catch.
     */
    public static RequestBody createUriRequestBody(Context context,
                                                   String mimeType,
                                                   Uri fileUri) throws IOException {
        MediaType mediaType = MediaType.parse(mimeType);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                try (InputStream inputStream = context.getContentResolver().openInputStream(fileUri)) {
                    // openInputStream can return null. Turning that into FileNotFoundException
                    // sends it down the normal IOException failure path.
                    if (inputStream == null) {
                        throw new FileNotFoundException();
                    }
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        bufferedSink.write(buffer, 0, bytesRead);
                    }
                }
            }
        };
    }

    /**
     * Failures are resolved as data rather than rejected, so JS callers must check code. Unlike a
     * received response, this result carries no statusCode.
     */
    public static void resolveErrorResult(Promise promise, Exception e) {
        WritableMap finalResult = Arguments.createMap();
        finalResult.putInt("code", -1);
        finalResult.putString("description", "发生异常: " + e.getMessage());
        finalResult.putString("data", null);
        promise.resolve(finalResult);
    }

    public static File getLocalFile(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        path = path.trim();

        if (path.startsWith("content://")) {
            // 如果是 content Uri，就不走文件路径分支，交给 parseUri 处理
            return null;
        } else {
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
        }

        try {
            File file = new File(path);
            if (file.isFile() && file.canRead()) {
                return file;
            }
        } catch (Exception ignored) {
            // 忽略无效路径
        }
        return null;
    }

    /**
     * Any method other than POST (case-insensitive) is sent as PUT with the raw body. In that case
     * "name", "fileName" and "params" are never read.
     */
    public static void upload(Context mContext,
                              ReadableMap params,
                              Promise promise) throws Exception {
        File[] tempFile = {null}; // createRequestBody sets the base64 temp file here
        try {
            String url = params.getString("url");
            String method = params.hasKey("method") ? params.getString("method") : "POST";
            RequestBody requestBody = createRequestBody(mContext, params, tempFile);
            // 构造请求
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .headers(buildHeaders(params));

            if ("POST".equalsIgnoreCase(method)) {
                requestBuilder.post(buildMultipartBody(params, requestBody));
            } else {
                requestBuilder.put(requestBody);
            }

            // A new client is built for each upload, with a 30 s connect, 120 s read and 600 s
            // write timeout. A callTimeout of 0 means there is no overall limit on the call.
            OkHttpClient mClient = ShooterOkhttp3Instrumentation.builderInit(
                    new OkHttpClient.Builder())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .callTimeout(0, TimeUnit.SECONDS)
                    .build();
            Call call = ShooterOkhttp3Instrumentation.newCall(mClient, requestBuilder.build());
            // Copied into an effectively final local so the anonymous callback can capture it.
            File finalTempFile = tempFile[0];
            // enqueue returns at once, so upload finishes before any response. The promise is
            // resolved later from OkHttp's callback thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    cleanupFile(finalTempFile);
                    reportUploadError(promise, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (ResponseBody body = response.body()) {
                        String responseBody = body != null ? body.string() : "";
                        WritableMap finalResult = Arguments.createMap();
                        // code follows isSuccessful (status 200–299). A non-2xx reply still
                        // resolves, with code -1, its status code, and the body text as data.
                        finalResult.putInt("code", response.isSuccessful() ? 0 : -1);
                        finalResult.putString("description", response.isSuccessful() ? "请求成功" : "请求失败");
                        finalResult.putString("data", responseBody);
                        finalResult.putInt("statusCode", response.code());
                        promise.resolve(finalResult);
                    } finally {
                        // The temp file is deleted after every response, successful or not.
                        cleanupFile(finalTempFile);
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // This catch handles failures before the call is enqueued, such as a bad URL or bad
            // base64. A temp file may already have been created, so it is removed here.
            deleteFile(tempFile[0]);
            resolveErrorResult(promise, e);
        }
    }
}
