/*
 * Bridges file operations to React Native JavaScript, with each bridged method delegating to
 * FileUtils and settling the passed Promise. The outcome is "success", data such as stat maps,
 * byte arrays or path lists, or a rejection carrying a short string or the caught exception's
 * message. getConstants publishes the app's files and cache directories so JavaScript can build
 * paths under them. The methods hold no state of their own and need no call order; each one acts
 * only on the paths it is given.
 */
package com.weltetia.common.jdreactFramework.taro.FileManager;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FileSystemModule extends ReactContextBaseJavaModule {
    public FileSystemModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FileSystemModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new ArrayMap<>();
        // A trailing "/" is appended to both directories so JavaScript can concatenate a file name
        // directly.
        constants.put("fileDir", getReactApplicationContext().getFilesDir() + "/");
        constants.put("cacheDir", getReactApplicationContext().getCacheDir() + "/");
        return constants;
    }

    // 异步获取文件信息
    @ReactMethod
    public void getFileInfo(String filePath, Promise callback) {
        // FileUtils.getFileInfo returns null for a missing path, which becomes a "not exist"
        // rejection rather than a null resolution.
        try {
            WritableMap fileStat = FileUtils.getFileInfo(filePath);
            if (null == fileStat) {
                callback.reject("not exist");
                return;
            }
            callback.resolve(fileStat);
        } catch (Exception e) {
            callback.reject(e.getMessage());
        }
    }

    // 保存文件
    @ReactMethod
    public void saveFile(String tempFilePath, String filePath, Promise callback) {
        // Copies first and deletes the source afterwards, so a failed copy leaves the temp file in
        // place; the deletion result is ignored, so "success" is resolved even if the temp file
        // remains. Only IOException is caught here.
        try {
            FileUtils.copyFile(tempFilePath, filePath);

            FileUtils.deleteDir(new File(tempFilePath), true);

            callback.resolve("success");
        } catch (IOException e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void rmdir(String dirPath, boolean recursive, Promise callback) {
        // With recursive false this deletes only a file or an empty directory, because File.delete
        // fails on a non-empty directory.
        if (FileUtils.deleteDir(new File(dirPath), recursive)) {
            callback.resolve("success");
        } else {
            callback.reject("remove fail");
        }
    }

    //移动文件
    @ReactMethod
    public void rename(String fromPath, String targetPath, Promise callback) {
        // File.renameTo reports failure only as false, so the rejection carries just "fail" with
        // no cause.
        if (FileUtils.rename(fromPath, targetPath)) {
            callback.resolve("success");
        } else {
            callback.reject("fail");
        }
    }

    // 读取文件
    @ReactMethod
    public void readFile(String filePath, String encoding, int position, int length, Promise callback) {
        // A length of 0 reads from position to the end of the file, and an empty encoding resolves
        // an array of byte values instead of a string.
        try {
            Object data = FileUtils.read(filePath, position, length, encoding);
            callback.resolve(data);
        } catch (Exception e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void writeFile(String filePath, String data, String encoding, Promise callback) {

        // An empty or null encoding defaults to UTF-8 before the file's existing content is
        // replaced.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        try {
            FileUtils.saveFile(filePath, encoding, data);
            callback.resolve("success");
        } catch (Exception e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void appendFile(String filePath, String data, String encoding, Promise callback) {
        // The same UTF-8 default applies, but FileUtils.appendFile throws when the file does not
        // exist, so this never creates a file.
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        try {
            FileUtils.appendFile(filePath, encoding, data);
            callback.resolve("success");
        } catch (Exception e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void access(String filePath, Promise callback) {
        try {
            // Resolves "0" when the path is non-empty and exists; otherwise it rejects with the
            // code string "1300002".
            if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExist(filePath)){
                callback.resolve("0");
            } else {
                callback.reject("1300002");
            }
        } catch (Exception e) {
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void stat(String dirPath, boolean recursive, Promise callback) {
        // Recursive mode resolves a flat array of stats for every non-directory under dirPath.
        // Non-recursive mode resolves a single map, which is null when the path does not exist.
        if (recursive){
            WritableArray list = Arguments.createArray();
            list = FileUtils.getFileInfos(list, dirPath);
            callback.resolve(list);
        } else {
            WritableMap fileStat = FileUtils.getFileInfo(dirPath);
            callback.resolve(fileStat);
        }
    }

    @ReactMethod
    public void mkdir(String dirPath, boolean recursive, Promise callback) {
        File file = new File(dirPath);

        // Any existing path, even a regular file, counts as success without creating anything.
        if (file.exists()) {
            callback.resolve("success");
            return ;
        }

        // 递归创建文件夹
        if (recursive) {
            // mkdirs creates missing parents; mkdir fails when the parent directory does not
            // exist, which leads to the "mkdir fail" rejection.
            if (file.mkdirs()) {
                callback.resolve("success");
                return;
            }

        }else {
            if (file.mkdir()) {
                callback.resolve("success");
                return;
            }
        }
        callback.reject("mkdir fail");

    }

    @ReactMethod
    public void copyFile(String fromPath, String targetPath, Promise callback) {
        try {
            FileUtils.copyFile(fromPath, targetPath);
            callback.resolve("success");
        } catch (Exception e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

    // 读取文件列表
    @ReactMethod
    public void readDir(String dirPath, Promise callback){
        // Resolves a flat array of absolute paths of all files below dirPath, and rejects when the
        // path is empty, missing or not a directory.
        try {
            WritableArray data = FileUtils.readDir(Arguments.createArray(), dirPath);
            callback.resolve(data);
        } catch (Exception e) {
            callback.reject(e.getMessage());
        }

    }

    @ReactMethod
    public void getSavedFileList(Promise callback) {

        // Lists the cache directory, not the files directory, recursively.
        File cacheDir = getReactApplicationContext().getCacheDir();
        try {
            String path = cacheDir.getAbsolutePath();
            WritableArray result = FileUtils.getFileListInfo(Arguments.createArray(), path);
            callback.resolve(result);
        } catch (Exception e) {
            callback.reject(e.getMessage());
        }
    }

    @ReactMethod
    public void removeSavedFile(String filePath, Promise callback){
        File file=new File(filePath);

        // Always deletes recursively, so a directory path removes the whole tree.
        if (FileUtils.deleteDir(file, true)){
            callback.resolve("success");
        }else {
            callback.reject("remove fail");
        }
    }

    @ReactMethod
    public void unlink(String filePath, Promise callback){
        File file = new File(filePath);

        // Behaves the same as removeSavedFile, deleting recursively with only the rejection text
        // differing.
        if (FileUtils.deleteDir(file, true)){
            callback.resolve("success");
        } else {
            callback.reject("fail");
        }
    }


    // 异步解压文件
    @ReactMethod
    public void unzip(String zipFilePath, String targetPath, Promise callback) {
        // An entry that would land outside targetPath raises an IOException, and the promise is
        // rejected with its message.
        try {
            FileUtils.unzip(zipFilePath, targetPath);
            callback.resolve("success");
        } catch (IOException e) {
            e.printStackTrace();
            callback.reject(e.getMessage());
        }
    }

}
