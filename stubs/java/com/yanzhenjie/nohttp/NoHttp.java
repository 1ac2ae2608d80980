// Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp:nohttp, not served by the registry):
// only the members this app calls.
package com.yanzhenjie.nohttp;

/** Holds the configuration that synchronous requests use. */
public final class NoHttp {
    private static InitializationConfig sConfig;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /** The configuration given to initialize(), or null before that. */
    public static InitializationConfig getInitializeConfig() {
        return sConfig;
    }
}
