/*
 * Holds three language codes, for login, H5 pages and verification, in one lazily created shared
 * instance that the rest of the module reads through getters. The login module writes all three
 * together through setLanguages, either with fixed defaults at init or with codes supplied from
 * JavaScript.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule;

/**
 * 语言管理，用来控制不同语言值
 */
public class LanguageManager {
    /**
     * 登录语言
     */
    public String loginLanguage;
    /**
     * H5语言
     */
    public String h5Language;
    /**
     * 验证码语言
     */
    public String verifyLanguage;

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built object; the second
     * null check inside the lock stops two threads from each creating one.
     */
    public static volatile LanguageManager instance;

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置语言
     *
     * @param loginLanguage  登录语言
     * @param h5Language     H5语言
     * @param verifyLanguage 验证码语言
     */
    public void setLanguages(String loginLanguage, String h5Language, String verifyLanguage) {
        this.loginLanguage = loginLanguage;
        this.h5Language = h5Language;
        this.verifyLanguage = verifyLanguage;
    }

    public String getH5Language() {
        return h5Language;
    }

    public String getLoginLanguage() {
        return loginLanguage;
    }

    public String getVerifyLanguage() {
        return verifyLanguage;
    }
}
