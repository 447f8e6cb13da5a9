/*
 * Sends content to WeChat through the OpenSDK share API on behalf of a React Native caller.
 * shareByType is the entry point: it stores the caller's promise and then sends the request to the
 * text, webpage, mini-program or image path. The image path first checks or requests storage
 * permission and then works on a pool thread. Every failure goes through rejectWithError, which
 * settles the stored promise with an error map, while a sent request settles nothing here. A
 * separate resultPromise is set by setResultPromise and later settled by resolveWithCode.
 */
package com.jd.fs.JDIDoga.FsWechatShare.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;
import com.jd.fs.JDIDoga.FsWechatShare.R;
import com.jd.fs.JDIDoga.FsWechatShare.ThreadPoolManager;
import com.jd.fs.JDIDoga.FsWechatShare.WxApiManager;
import com.weltetia.sdk.talos.LogX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and two static promise slots, so one share at a time can report errors
 * back to the caller.
 */
public class ShareUtils {
    /**
     * Set by shareByType on each call and read by rejectWithError, so a newer share replaces the
     * promise of an earlier one that is still pending.
     */
    public static Promise sharePromise;
    /**
     * Read only by resolveWithCode; it must be set through setResultPromise first, or the null
     * dereference there is caught and nothing is reported.
     */
    public static Promise resultPromise;

    /**
     * Runs shareImageMessage directly, so it must be called off the main thread, as both executor
     * tasks below do.
     */
    public static void shareImage(Context ctx,ReadableMap params){
        shareImageMessage(ctx,params);
    }

    /**
     * Makes a request id by appending the current millisecond time to the prefix, e.g. "img" at
     * time 1234 gives "img1234", and null gives "1234".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the installed WeChat's supported API level against a fixed threshold, and the image
     * path uses the answer to choose between a content URI and a plain file path; ctx is not used.
     */
    public static boolean supportsWxFileShare(Context ctx) {
        return WxApiManager.getInstance().api.getWXAppSupportAPI() >= 654314752;
    }

    public static String getFileUri(Context ctx, File saveFile) {
        if (null!=saveFile&&saveFile.exists()){
            // The authority, AppUtils.getAppPackageName() plus ".fileprovider", must match a declared FileProvider
            // authority, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(ctx, AppUtils.getAppPackageName() + ".fileprovider", saveFile);
            // Gives the WeChat package read access to this URI so it can open a file private to
            // this app.
            ctx.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }else {
            return null;
        }
    }

    /**
     * Does network or decode work, so it must not run on the main thread.
     */
    @WorkerThread
    public static Map<String,Object> loadImageParams(ReadableMap params){
        Map<String,Object> res = new HashMap<>();
        // Stays true unless neither "image" nor "imageData" is present; when both are present,
        // only "image" is used.
        res.put("hasImgKey",true);
        Bitmap bmp = null;
        if (params.hasKey("image")){
            String url = params.getString("image");
            bmp = BitmapUtils.downloadBitmap(url);
        }else if (params.hasKey("imageData")){
            String base64String = params.getString("imageData");
            bmp = BitmapUtils.base64ToBitmap(base64String);
        }else {
            LogUtils.e("缺少图片数据");
            res.put("hasImgKey",false);
        }
        // The "bitmap" key is always written, even with null, so callers check instanceof Bitmap,
        // which also rejects null.
        res.put("bitmap",bmp);
        return res;
    }

    /**
     * Uses the literal's equals, so a null or unknown scene falls through to the chat session,
     * e.g. "timeline" gives WXSceneTimeline and null gives WXSceneSession.
     */
    public static int toWxScene(final String scene) {
        if ("favorite".equals(scene)) {
            return SendMessageToWX.Req.WXSceneFavorite;
        } else if ("timeline".equals(scene)) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Checks write permission without asking the user, and only fails with -1 when it is missing.
     */
    public static void shareImageDirect(final ReadableMap params, final Context ctx){
        boolean hasWritePermission = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission){
            try {
                // The catch below only covers a failure to hand the task to the executor; errors
                // inside the task are handled by shareImageMessage's own catch.
                ThreadPoolManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ShareUtils.shareImage(ctx,params);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                LogX.error("微信分享","发生异常",e);
                ShareUtils.rejectWithError(-100,"发生异常："+e.toString());
            }
        }else {//没有文件读写权限
            // Code -1 marks a missing storage permission, while -100 is used for every other
            // failure in this class.
            ShareUtils.rejectWithError(-1,"应用缺少文件读写权限");
        }
    }

    /**
     * Asks the user for write permission through FsPermissionsUtil, shows the given string
     * resource as the message, and on grant runs the same pool task as shareImageDirect.
     */
    public static void requestStoragePermission(final ReadableMap params, final Context ctx){
        FsPermissionsUtil.requestPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE, ctx.getString(R.string.fs_wechat_share_no_storage_permission), new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    ThreadPoolManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            ShareUtils.shareImage(ctx,params);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    LogX.error("微信分享","发生异常",e);
                    ShareUtils.rejectWithError(-100,"发生异常："+e.toString());
                }
            }

            @Override
            public void onDenied() {
                // A denial fails with the same code and message as the direct path, so the caller
                // cannot tell the two apart.
                ShareUtils.rejectWithError(-1,"应用缺少文件读写权限");
            }
        });
    }

    public static void setResultPromise(Promise promise){
        resultPromise = promise;
    }

    /**
     * Puts msg under "code" and the number under "errorCode"; any exception, such as a null
     * resultPromise, is printed and swallowed.
     */
    public static void resolveWithCode(int code,String msg){
        try {
            WritableMap map = Arguments.createMap();
            map.putString("code",msg);
            map.putInt("errorCode",code);
            resultPromise.resolve(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shareByType(final ReadableMap params, final Promise promise, Context ctx){
        // Must be stored before any branch runs, because every failure path below reports through
        // this field.
        sharePromise = promise;
        String type = params.hasKey("type") ? params.getString("type") : null;
        // A missing or null type becomes "", so it reaches the default branch instead of throwing
        // on the switch.
        switch (type == null ? "" : type){
            case "image": //图片分享
                //判断配置中是否有disableRequestPermission字段
                if (params.hasKey("disableRequestPermission")&&params.getBoolean("disableRequestPermission")){
                    //是，则表示跳过权限请求弹窗流程
                    ShareUtils.shareImageDirect(params,ctx);
                }else {
                    //否，则正常显示权限申请弹窗
                    ShareUtils.requestStoragePermission(params,ctx);
                }
                break;
            case "text": //文本分享
                ShareUtils.shareText(params);
                break;
            case "webpage": //H5链接分享
                ShareUtils.shareWebpage(params);
                break;
            case "mini": //小程序分享
                ShareUtils.shareMiniProgram(params);
                break;
            default:
                // Reached for any type other than the four handled above, including a missing one.
                LogUtils.e("type参数错误",type);
                ShareUtils.rejectWithError(-100,"缺少类型type");
        }
    }

    @WorkerThread
    public static void shareImageMessage(final Context ctx, final ReadableMap params) {
        try {
            // Image keys are read from the nested "params" map, while "scene" is read from the
            // top-level map below.
            Map<String,Object> p = loadImageParams(params.getMap("params"));
            boolean hasImgKey = (boolean) p.get("hasImgKey");
            if (!hasImgKey){
                rejectWithError(-100,"缺少图片数据");
                return;
            }
            Bitmap loadedBitmap = null;
            if (p.get("bitmap") instanceof Bitmap){
                loadedBitmap = (Bitmap) p.get("bitmap");
            }
            if (null == loadedBitmap) {
                rejectWithError(-100, "加载图片失败!");
                return;
            }

            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

            WXImageObject imageObject = new WXImageObject();

            // Compresses the bitmap as JPEG toward a limit of 26214400 bytes; the result can still
            // be larger, which the next check rejects.
            byte[] imageData = BitmapUtils.compressToMaxSize(loadedBitmap, compressFormat, 26214400L,false);
            if (imageData.length>26214400L){
                //压缩至指定大小仍然超过最大值，无法分享
                LogX.error("微信分享","图片使用最高压缩率进行质量压缩之后仍然超过大小限制，无法分享："+imageData.length);
                rejectWithError(-100,"The image is too large to compress to the limit size");
                return;
            }
            LogX.info("微信分享","图片二进制大小："+imageData.length);

            File tempImgFile = null;
            // The same condition appears again below, so a cache file always gets a content URI
            // and a gallery file always gets an absolute path.
            if (supportsWxFileShare(ctx) && isNougatOrLater()){
                tempImgFile = BitmapUtils.saveToCache(ctx,compressFormat,imageData);
            }else {
                tempImgFile = BitmapUtils.saveToGallery(ctx,compressFormat,imageData);
            }

            LogX.info("微信分享","图片缓存文件大小："+tempImgFile.length());
            imageObject.setImagePath(supportsWxFileShare(ctx) && isNougatOrLater() ? getFileUri(ctx,tempImgFile) : tempImgFile.getAbsolutePath());
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // 设置 WXMediaMessage 缩略图
            byte[] thumbBytes = BitmapUtils.compressWithQualityStep(loadedBitmap, 32768L, 5, 512, true);
            // The thumbnail is compressed separately from the full image, with a 32768-byte
            // target, and the webpage and mini-program paths use the same call.
            msg.thumbData = thumbBytes;
            LogX.info("微信分享","缩略图大小："+msg.thumbData.length);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;

            req.scene = toWxScene(params.getString("scene"));
            IWXAPI api = WxApiManager.getInstance().api;
            // Success is not reported to sharePromise here; only the failure branches settle it.
            api.sendReq(req);
        }catch (Exception e){
            // Any exception in the steps above, including one from a null intermediate value,
            // fails the share with -100.
            LogX.error("微信分享","异常回调："+e.toString());
            rejectWithError(-100,"发生异常："+e.toString());
        }
    }

    public static void shareText(final ReadableMap params){
        try {
            ReadableMap paramMap = params.getMap("params");
            String text = paramMap.getString("text");
            // Rejects both a null and an empty string before any request is built.
            if (TextUtils.isEmpty(text)){
                rejectWithError(-100,"缺少text参数");
                return;
            }
            // 初始化一个WXTextObject对象，填写分享的文本内容
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The text is used both as the object content and as the message description.
            msg.description = text;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = toWxScene(params.getString("scene"));

            IWXAPI api = WxApiManager.getInstance().api;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
        }catch (Exception e){
            LogX.error("微信分享","异常回调："+e.toString());
            rejectWithError(-100,"发生异常："+e.toString());
        }
    }

    public static void shareWebpage(final ReadableMap params){
        try {
            ReadableMap paramsMap = params.getMap("params");

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = paramsMap.getString("webpageUrl");
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = paramsMap.getString("title");
            msg.description = paramsMap.getString("description");
            // Only the thumbnail needs an image here, but a missing image key or a failed load
            // still fails the whole share.
            Map<String,Object> p = loadImageParams(paramsMap);
            boolean hasImgKey = (boolean) p.get("hasImgKey");
            if (!hasImgKey){
                rejectWithError(-100,"缺少图片数据");
                return;
            }
            Bitmap loadedBitmap = null;
            if (p.get("bitmap") instanceof Bitmap){
                loadedBitmap = (Bitmap) p.get("bitmap");
            }

            if (null == loadedBitmap) {
                rejectWithError(-100, "加载图片失败!");
                return;
            }

            // The full bitmap is used only for the thumbnail; no image file is written on this
            // path.
            msg.thumbData = BitmapUtils.compressWithQualityStep(loadedBitmap, 32768L, 5, 512, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = toWxScene(params.getString("scene"));

            IWXAPI api = WxApiManager.getInstance().api;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
        }catch (Exception e){
            LogX.error("微信分享","异常回调："+e.toString());
            rejectWithError(-100,"发生异常："+e.toString());
        }
    }

    public static void shareMiniProgram(final ReadableMap params){
        try {
            ReadableMap paramsMap = params.getMap("params");

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = paramsMap.getString("webpageUrl");
            // Always targets the release version of the mini program.
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = paramsMap.getString("userName");
            miniProgramObj.path = paramsMap.getString("path");            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = paramsMap.getString("title");                    // 小程序消息title
            msg.description = paramsMap.getString("description");         // 小程序消息desc

            Map<String,Object> p = loadImageParams(paramsMap);
            boolean hasImgKey = (boolean) p.get("hasImgKey");
            if (!hasImgKey){
                rejectWithError(-100,"缺少图片数据");
                return;
            }
            Bitmap loadedBitmap = null;
            if (p.get("bitmap") instanceof Bitmap){
                loadedBitmap = (Bitmap) p.get("bitmap");
            }

            if (null == loadedBitmap) {
                rejectWithError(-100, "加载图片失败!");
                return;
            }

            //小程序消息封面缩略图
            msg.thumbData = BitmapUtils.compressWithQualityStep(loadedBitmap, 32768L, 5, 512, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("miniProgram");
            req.message = msg;
            // The scene is fixed to the chat session; any "scene" the caller passes is ignored.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            IWXAPI api = WxApiManager.getInstance().api;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
        }catch (Exception e){
            LogX.error("微信分享","异常回调："+e.toString());
            rejectWithError(-100,"发生异常："+e.toString());
        }
    }

    /**
     * Settles sharePromise by resolving rather than rejecting, so the caller must check errorCode
     * in the resolved map.
     */
    public static void rejectWithError(int errorCode,String msg){
        try {
            WritableMap map = Arguments.createMap();
            // Null or empty messages become "", so the key is always present.
            map.putString("errorMsg",TextUtils.isEmpty(msg)?"":msg);
            map.putInt("errorCode",errorCode);
            // Any exception here, such as a null sharePromise when shareByType was never called,
            // is printed and swallowed.
            sharePromise.resolve(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
