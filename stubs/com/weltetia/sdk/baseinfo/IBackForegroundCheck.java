package com.weltetia.sdk.baseinfo;

/**
 * Stand-in for a question of the base-info SDK that the app answers.
 */
public interface IBackForegroundCheck {
    boolean isAppForeground();
}
