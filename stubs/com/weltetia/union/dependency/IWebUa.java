package com.weltetia.union.dependency;

/**
 * Stand-in for a dependency that the union SDK asks of its host app (the app and the SDK's own
 * defaults in DefaultDependencies implement it).
 */
public interface IWebUa {
    String getSubVersion();
}
