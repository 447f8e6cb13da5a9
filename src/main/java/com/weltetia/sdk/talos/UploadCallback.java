/*
 * Listener for one day's log upload: start, per-file progress, success, failure, and errors tagged
 * with a stage.
 */
package com.weltetia.sdk.talos;

import java.io.File;

public interface UploadCallback {

     void onStart(String day);
     void onProgress(String day,File file,long current,long total);
     void onSuccess(String day,File file);
     void onFailure(String day,File file);
     void onError(String day,File file,String stage,Throwable t);

}
