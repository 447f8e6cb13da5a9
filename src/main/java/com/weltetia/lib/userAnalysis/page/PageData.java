/*
 * Holds one page visit: a display name, the raw class name, accumulated stay time and its position
 * in the visit order. It also keeps an ordered list of child pages, forming a tree whose last
 * branch is the most recent path. The name helpers read this tree and the UserAnalysis name
 * settings to produce path, leaf and report names.
 */
package com.weltetia.lib.userAnalysis.page;

import com.weltetia.lib.userAnalysis.UserAnalysis;
import com.weltetia.lib.userAnalysis.UserAnalysisConfig;

import java.util.LinkedList;

/**
 * 页面信息
 */
@SuppressWarnings("unused")
public final class PageData implements Cloneable {

    public String pageName;
    public String className;
    public LinkedList<PageData> childPages;
    public int accessDepth;
    public long startTime;
    public long endTime;
    public long stayTime;

    public PageData(String pageName) {
        // null becomes "" and the display name is trimmed, while className keeps the argument as
        // given.
        this.pageName = pageName == null ? "" : pageName.trim();
        this.childPages = new LinkedList<>();
        this.className = pageName;
    }

    /**
     * 获取完整路径名：当前页面名加最后一个叶子页面名
     */
    public final String getPathName() {
        if (childPages.isEmpty()) {
            return pageName;
        }
        // E.g. page "Main" whose last child "Tab" has a last child "List" yields "Main-List".
        return pageName.trim() + "-" + childPages.getLast().getLeafName();
    }

    /**
     * 获取上报的页面名称：截取当前页面最后50个字符
     *
     * @return 页面名称
     */
    public final String getReportName() {
        String name;
        UserAnalysisConfig.PageNameHandler handler = UserAnalysis.getInstance().getPageNameHandler();
        if (handler != null) {
            // A configured handler takes precedence and receives the raw className.
            name = handler.handle(className);
        } else {
            // The display name is used when className is over 50 chars or raw names are not kept.
            if (className.length() > 50 || !UserAnalysis.getInstance().isKeepRawPageName()) {
                name = pageName;
            } else {
                name = className;
            }
        }
        // Keeps the last 50 characters: a 60-char name loses its first 10.
        return name.length() > 50 ? name.substring(name.length() - 50) : name;
    }

    /**
     * Follows the last child at each level down to a page with no children; a page without
     * children returns its own name.
     */
    public final String getLeafName() {
        PageData leaf = this;
        while (!leaf.childPages.isEmpty()) {
            leaf = leaf.childPages.getLast();
        }
        return leaf.pageName;
    }

    @Override
    public final String toString() {
        return "PageData{" +
                "pageName='" + pageName + '\'' +
                ", accessDepth=" + accessDepth +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", stayTime=" + stayTime +
                ", childPageList='" + childPages +
                '\'' +
                '}';
    }
}
