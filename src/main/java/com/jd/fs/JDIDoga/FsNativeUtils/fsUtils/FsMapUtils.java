/*
 * Opens a location marker in one of three map apps by building that app's URI and sending an
 * ACTION_VIEW intent pinned to its package. gaoDeToBaidu converts a GCJ-02 point to BD-09 as a
 * separate step.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 导航地图工具类：以各地图 App 的 URI 打开标记点
 */
public class FsMapUtils {

    public static void openGaoDeMap(Activity activity, double lat, double lon, String name) {
        // The name is URI-encoded so that spaces, Chinese text or & cannot break the query.
        // Latitude and longitude use Java's default double-to-text conversion.
        open(activity, "androidamap://viewMap?sourceApplication=" + activity.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon=" + lon + "&dev=0",
                "com.autonavi.minimap");
    }

    public static void openTencent(Activity activity, double lat, double lon, String name) {
        open(activity, "qqmap://map/marker?marker=coord:" + lat + "," + lon + ";title:" + Uri.encode(name)
                + "&referer=" + activity.getPackageName(), "com.tencent.map");
    }

    public static void openBaiduMap(Activity activity, double lat, double lon, String name) {
        open(activity, "baidumap://map/marker?location=" + lat + "," + lon + "&title=" + Uri.encode(name)
                + "&src=" + activity.getPackageName(), "com.baidu.BaiduMap");
    }

    /**
     * 高德（GCJ-02）坐标转百度（BD-09）坐标
     * @return [纬度, 经度]
     */
    public static double[] gaoDeToBaidu(double lat, double lon) {
        double xPi = Math.PI * 3000.0 / 180.0;
        // Inside the formula lon plays x and lat plays y: the point's polar radius and angle are
        // each shifted slightly before converting back.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        // The result puts latitude first, then longitude, so [0] pairs with the lat argument.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static void open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // Only the named package can take the intent, so when that app is absent startActivity
        // throws ActivityNotFoundException, and nothing here catches it.
        activity.startActivity(intent);
    }
}
