/*
 * Swaps a staged resource directory into use for one app type: new is renamed to cur, any previous
 * cur is first moved to old, and old is then deleted. All three paths come from PathUtil under the
 * context held by MiniAppManager, and each step is logged through MiniAppLog.
 */
package com.jd.fivestar.miniapp.util;

import com.blankj.utilcode.util.FileUtils;
import com.jd.fivestar.miniapp.MiniAppManager;

import java.io.File;

public class LocalResourceUtil {
    /**
     * 覆盖更新后的资源替换操作
     *
     * @param logTag  日志标签
     * @param appType 资源所属的目录名
     */
    public static void applyPendingUpdate(String logTag, String appType) {
        File newDir = new File(PathUtil.getTypePath(MiniAppManager.getInstance().getContext(), appType, PathUtil.PathTypeEnum.NEW));
        File curDir = new File(PathUtil.getTypePath(MiniAppManager.getInstance().getContext(), appType, PathUtil.PathTypeEnum.CUR));
        // cur is renamed to old first so the cur name is free when new takes it.
        if (newDir.exists() && curDir.exists()) {
            // new 与 cur 均存在
            FileUtils.rename(curDir, PathUtil.PathTypeEnum.OLD.value); // cur -> old
            FileUtils.rename(newDir, PathUtil.PathTypeEnum.CUR.value); // new -> cur
            MiniAppLog.logInfo(logTag, "update replaced, cur -> old, new -> cur");
        } else if (newDir.exists()) {
            // 只有 new 存在
            FileUtils.rename(newDir, PathUtil.PathTypeEnum.CUR.value); // new -> cur
            MiniAppLog.logInfo(logTag, "update replaced, new -> cur");
        }

        // 删除一份旧的本地资源
        File oldDir = new File(PathUtil.getTypePath(MiniAppManager.getInstance().getContext(), appType, PathUtil.PathTypeEnum.OLD));
        // This runs even when no new directory was waiting, so an old directory left behind
        // earlier is also removed.
        if (oldDir.exists()) {
            MiniAppLog.logInfo(logTag, "delete old start");
            FileUtils.delete(oldDir);
            MiniAppLog.logInfo(logTag, "delete old end");
        }
    }
}
