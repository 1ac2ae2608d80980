// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib;

import java.util.HashMap;
import java.util.Map;

public final class SocialModel {
    private static final Map<String, PlatformConfig> CONFIGS = new HashMap<>();

    private SocialModel() {
    }

    /** The config object of a platform, created on first use and then always the same one. */
    public static synchronized PlatformConfig getPlatformConfig(String platform) {
        PlatformConfig config = CONFIGS.get(platform);
        if (config == null) {
            config = new PlatformConfig(platform);
            CONFIGS.put(platform, config);
        }
        return config;
    }
}
