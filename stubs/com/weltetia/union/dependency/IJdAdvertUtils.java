package com.weltetia.union.dependency;

/**
 * Stand-in for a dependency that the union SDK asks of its host app (the app and the SDK's own
 * defaults in DefaultDependencies implement it).
 */
public interface IJdAdvertUtils {
    String getUserId();
    String getPin();
    String getAppVersion();
    String getJdv();
    void setUserId(String userId);
    void reportEvent(String eventId, String eventParam, String pageName, int eventType, String extra);
}
