package com.weltetia.sdk.baseinfo;

/**
 * Stand-in for the base-info SDK's privacy question, answered by the app.
 */
public interface IPrivacyCheck {
    boolean isUserAgreed();
}
