/*
 * Moves the unpacked "new" directory into place as the resource's "cur" directory, then advances
 * the chain. When versionInfo reports an update, the existing "cur" is kept as "old".
 */
package com.jd.fivestar.miniapp.flow;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.VersionInfo;
import com.jd.fivestar.miniapp.util.PathUtil;

import java.io.File;

public class ReplaceResFlow implements IFlow {

    public final ResourceFlow resourceFlow;

    public ReplaceResFlow(ResourceFlow resourceFlow) {
        this.resourceFlow = resourceFlow;
    }

    /**
     * 资源替换
     */
    @Override
    public final void execute() {
        Context context = MiniAppManager.getInstance().getContext();
        VersionInfo versionInfo = resourceFlow.versionInfo;
        String name = versionInfo.getName();
        String newPath = PathUtil.getTypePath(context, name, PathUtil.PathTypeEnum.NEW);
        String curPath = PathUtil.getTypePath(context, name, PathUtil.PathTypeEnum.CUR);
        File curDir = new File(curPath);
        //判断是否需要更新
        if (!versionInfo.needUpdate()) {
            if (!curDir.exists()) {
                //当前资源目录不存在
                File targetTmpFile = new File(newPath);
                //本地文件重命名
                FileUtils.rename(targetTmpFile, "cur");
            }
            resourceFlow.proceed();
            return;
        }
        //需要更新
        //当前资源重命名为 old
        FileUtils.delete(PathUtil.getTypePath(context, name, PathUtil.PathTypeEnum.OLD));
        // "cur" must be moved aside before "new" can take the name "cur".
        FileUtils.rename(curDir, "old");
        File targetTmpFile = new File(newPath);
        //本地文件重命名
        FileUtils.rename(targetTmpFile, "cur");
        resourceFlow.proceed();
    }
}
