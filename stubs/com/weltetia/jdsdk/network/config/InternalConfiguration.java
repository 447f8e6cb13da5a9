package com.weltetia.jdsdk.network.config;

/**
 * Stand-in for the maker's HTTP toolkit configuration: the host of the uniform (gateway) requests.
 */
public class InternalConfiguration {
    public static String UNIFORM_HOST = "api.example";
}
