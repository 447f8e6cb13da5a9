/*
 * Carries a share request from JavaScript to WeChat Work, branching on the "type" option into a
 * text, image or webpage message. Each message is stamped with the package name, the app label and
 * the identifiers from IwwapiManager. share stores the context and the promise in static fields
 * that every send path and sendResult read, so a later share call replaces them. Image shares
 * first check or request the storage permission. Then, on a background thread, they load the
 * picture from a URL or from base64, save it as a JPEG under DCIM and send its path. Outcomes
 * reach sendResult as errorCode 0 for success, -1 for a missing permission and -100 for other
 * failures.
 */
package com.jd.fs.JDIDoga.FsWXWork.util;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;
import com.jd.fs.JDIDoga.FsWXWork.IwwapiManager;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaText;

import java.io.File;

public class ShareUtils {

  /**
   * Set by share, and read by the send methods and by the image thread.
   */
  public static ReactContext reactContext;

  /**
   * The pending promise for the current share, resolved by sendResult.
   */
  public static Promise promise;

  public static ReactContext getReactContext() {
    return reactContext;
  }

  /**
   * @param type 图片类型，image url 或 base64 数据
   * @param data 地址或base64数据
   * 分享图片
   */
  public static void shareImage(final String type, final String data) {

    sendImageMessage(type, data);
  }

  public static String resolveImagePath(String type, String data) throws Exception {
    return loadAndSaveImage(type, data);
  }

  public static void sendImageMessage(final String type,final String data) {
    // The download and the file write run off the calling thread, and the result is reported from
    // the new thread through sendResult.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          WWMediaImage image = new WWMediaImage();
          // Fixed display name for the file, whatever the image source.
          image.fileName = "示例应用";
          // Blocks while downloading or decoding and saving, and any failure throws into the catch
          // below.
          image.filePath =  resolveImagePath(type, data);
          image.appPkg = getReactContext().getPackageName();
          // appName receives the label text resolved from the label resource id.
          image.appName = getReactContext().getString(IwwapiManager.getInstance().appLabelRes);
          image.appId = IwwapiManager.getInstance().appId;
          image.agentId = IwwapiManager.getInstance().agentId;
          // A false return from the SDK becomes -100 with a generic message.
          boolean result = IwwapiManager.getInstance().api.sendMessage(image);
          if (result) {
            sendResult(0, "");
          } else {
            sendResult(-100, "发送消息失败");
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception, such as a failed download or a missing storage permission, is reported
          // as -100 with the exception text.
          sendResult(-100, e.toString());
        }
      }
    }).start();
  }

  /**
   * Runs synchronously on the caller's thread and has no catch, so an exception leaves through
   * share instead of resolving the promise.
   */
  public static void sendTextMessage(final String text){
    WWMediaText textMedia = new WWMediaText(text);
    textMedia.appPkg = reactContext.getPackageName();
    textMedia.appName = reactContext.getString(IwwapiManager.getInstance().appLabelRes);
    textMedia.appId = IwwapiManager.getInstance().appId;
    textMedia.agentId = IwwapiManager.getInstance().agentId;
    boolean result = IwwapiManager.getInstance().api.sendMessage(textMedia);
    if (result) {
      sendResult(0, "");
    } else {
      sendResult(-100, "发送消息失败");
    }
  }

  public static void sendWebpageMessage(ReadableMap webpage){
    try {
      String title = webpage.getString("title");
      String description = webpage.getString("summary");
      String url = webpage.getString("url");
      String icon = webpage.getString("icon");
      WWMediaLink link = new WWMediaLink();
      // Any icon starting with "http", which includes "https", is passed on as a URL. Anything
      // else is treated as base64, decoded, and re-encoded as JPEG at quality 100 into thumbData.
      if (icon.startsWith("http")) {
        link.thumbUrl = icon;
      } else {
        Bitmap iconBitmap = BitmapUtils.decodeBase64ToBitmap(icon);
        link.thumbData = BitmapUtils.compressBitmapToJpeg(iconBitmap, 100, true);
      }
      link.webpageUrl = url;
      link.title = title;
      link.description = description;
      link.appPkg = reactContext.getPackageName();
      link.appName = reactContext.getString(IwwapiManager.getInstance().appLabelRes);
      link.appId = IwwapiManager.getInstance().appId;
      link.agentId = IwwapiManager.getInstance().agentId;
      boolean result = IwwapiManager.getInstance().api.sendMessage(link);
      if (result) {
        sendResult(0, "");
      } else {
        sendResult(-100, "发送消息失败");
      }
    } catch (Exception e) {
      e.printStackTrace();
      // A missing icon or invalid base64 ends here and resolves -100.
      sendResult(-100, e.toString());
    }
  }


  /**
   * Type "image" means data is a URL, and every other type, including "base64", is decoded as
   * base64. The bitmap then goes to saveBitmapToAlbum, whose returned path is the result.
   */
  public static String loadAndSaveImage(String type, String data) throws Exception {
    Bitmap imageBitmap;
    if("image".equals(type)) {
      //从网络中下载Bitmap
      imageBitmap = BitmapUtils.downloadBitmap(data);
    } else {
      //解析base64
      imageBitmap = BitmapUtils.decodeBase64ToBitmap(data);
    }

    return saveBitmapToAlbum(imageBitmap);
  }

  /**
   * Used when the caller turned off the permission prompt, so it only checks the permission. When
   * both keys are present, "image" wins over "imageData".
   */
  public static void shareImageFromMap(final ReadableMap map) {
    //是否拥有写权限
    boolean hasPermission = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if(hasPermission){
      if(map.hasKey("image")){
        String image = map.getString("image");
        sendImageMessage("image", image);
      }else if(map.hasKey("imageData")){
        String imageData = map.getString("imageData");
        sendImageMessage("base64", imageData);
      }else{
        sendResult(-100,"缺少图片数据，image或imageData");
      }
    }else{
      sendResult(-1,"应用缺少文件读写权限");
    }
  }

  /**
   * Prompts through FsPermissionsUtil with an explanatory message, then applies the same key order
   * as shareImageFromMap. A denial resolves -1.
   */
  public static void requestPermissionAndShare(final ReadableMap map,final Context context){
    FsPermissionsUtil.requestPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,"分享图片功能需要授予文件读写权限，不然无法正常使用", new FsPermissionsUtil.RequestPermissionCallback() {
      @Override
      public void onGranted() {
        //有权限
        if(map.hasKey("image")){
          String image = map.getString("image");
          shareImage("image", image);
        }else if(map.hasKey("imageData")){
          String imageData = map.getString("imageData");
          shareImage("base64", imageData);
        }else{
          sendResult(-100,"缺少图片数据，image或imageData");
        }
      }
      @Override
      public void onDenied() {
        sendResult(-1,"应用缺少文件读写权限");
      }
    });
  }

  /**
   * Below Android 10 the write permission is required here, and from Android 10 on this check is
   * skipped.
   */
  public static String saveBitmapToAlbum(Bitmap bitmap) throws Exception {
    //校验存储权限
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
      throw new Exception("保存图片到相册失败，没有存储权限");
    }
    File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    File imageDir = new File(rootDir, "idoga_image_cache");
    // Emptying the cache folder first leaves only the image from this share on disk.
    FileUtils.deleteAllInDir(imageDir);
    //调用保存图片
    File file = ImageUtils.save2Album(bitmap, "idoga_image_cache", Bitmap.CompressFormat.JPEG, true);
    // A null file means the save failed, which becomes an exception for the caller's catch.
    if (file == null) {
      throw new Exception("保存图片到相册失败，请重新尝试");
    }
    return file.toString();
  }

  /**
   * @param context react上下文
   * @param shareOptions 分享类型参数
   * @param promise 回调对象
   */
  public static void share(ReactContext context, ReadableMap shareOptions,final Promise promise){
    // Stored before dispatch because each branch reports through sendResult, which reads these
    // static fields.
    reactContext = context;
    ShareUtils.promise = promise;
    //获取分享类型
    String shareType = shareOptions.hasKey("type") ? shareOptions.getString("type") : null;
    // A missing or unknown type matches no branch and is reported as a failure.
    if("text".equals(shareType)){
      //发送文本
      String text = shareOptions.getString("text");
      sendTextMessage(text);
    }else if("image".equals(shareType)){
      //发送图片
      if(shareOptions.hasKey("disableRequestPermission") && shareOptions.getBoolean("disableRequestPermission")){
        // With disableRequestPermission true, only the existing permission is checked and no
        // prompt is shown.
        shareImageFromMap(shareOptions);
      }else{
        // Otherwise, including when the key is absent, the user is asked for the permission first.
        requestPermissionAndShare(shareOptions,context);
      }
    }else if("webpage".equals(shareType)){
      //分享网页
      sendWebpageMessage(shareOptions);
    }else{
      sendResult(-100, "不支持的分享类型");
    }
  }

  /**
   * Always resolves rather than rejects, so JavaScript must read errorCode, and an empty or null
   * message is sent as "". For example, sendResult(-1, null) resolves {errorMsg: "", errorCode:
   * -1}.
   */
  public static void sendResult(int errorCode, String errorMsg) {
    WritableMap map = Arguments.createMap();
    map.putString("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
    map.putInt("errorCode", errorCode);
    promise.resolve(map);
  }
}
