/*
 * Unpacks the zip at `<baseDir>/<name>/<version>.zip` into the TMP directory, removes the old NEW
 * directory and the zip, renames TMP to "new" and advances the chain. Any exception ends the chain
 * instead: it is logged, reported to the listener's onError and passed to the flow-done handler,
 * and proceed() is not called.
 */
package com.jd.fivestar.miniapp.flow;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.util.MiniAppLog;
import com.jd.fivestar.miniapp.util.PathUtil;
import com.jd.fivestar.miniapp.util.StringUtil;

import java.io.File;

public class UnzipPackageFlow implements IFlow {

    public final ResourceFlow resourceFlow;

    public UnzipPackageFlow(ResourceFlow resourceFlow) {
        this.resourceFlow = resourceFlow;
    }

    /**
     * 资源解压
     */
    @Override
    public final void execute() {
        try {
            Context context = MiniAppManager.getInstance().getContext();
            String name = resourceFlow.versionInfo.getName();
            String srcPath = PathUtil.getTypePath(context, name, PathUtil.PathTypeEnum.TMP);
            String targetPath = PathUtil.getTypePath(context, name, PathUtil.PathTypeEnum.NEW);

            resourceFlow.cacheParams.getClass();
            System.currentTimeMillis();

            File srcFile = new File(srcPath);
            File targetFile = new File(targetPath);
            // TMP is cleared first so files from an earlier unpack don't mix with this one.
            FileUtils.delete(srcFile);//删除临时文件夹

            String version = resourceFlow.versionInfo.getVersion();
            // The same formula DownloadFlow uses to choose where the zip is saved.
            String zipPath = StringUtil.concat(new String[]{StringUtil.concat(new String[]{PathUtil.getBaseDir(context), File.separator, name}), File.separator, version, ".zip"});
            ZipUtils.unzipFile(zipPath, srcPath);//开始解压

            // NEW is removed so the rename below can take the name "new".
            FileUtils.delete(targetFile);//删除new文件夹
            // The zip is deleted only after a successful unzip; if unzipping throws, the zip stays
            // on disk.
            FileUtils.delete(zipPath);//删除已解压的包zip文件

            FileUtils.rename(srcFile, "new");//临时文件夹重命名

            resourceFlow.cacheParams.getClass();
            System.currentTimeMillis();

            resourceFlow.proceed();
        } catch (Exception e1) {
            FlowCacheParams cacheParams = resourceFlow.cacheParams;
            try {
                e1.getMessage();
            } catch (Exception e2) {
                // 忽略获取异常信息时的错误
            }

            cacheParams.getClass();
            System.currentTimeMillis();
            MiniAppLog.logError("ResourceFlow", e1);
            IFlowListener listener = resourceFlow.listener;
            if (listener != null) {
                listener.onError(resourceFlow.versionInfo, e1);
            }
            MiniAppManager.getInstance().getFlowDoneHandle().handleDone(resourceFlow.cacheParams);
        }
    }
}
