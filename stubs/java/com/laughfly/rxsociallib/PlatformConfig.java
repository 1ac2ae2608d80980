// Stand-in for RxSocialLib (com.laughfly.rxsociallib, JitPack, not served by the registry): only
// the members this app calls. No social client exists here, so a share answers "not shared".
package com.laughfly.rxsociallib;

/** App credentials for one platform; the app writes appId and appSecret directly. */
public class PlatformConfig {
    public final String platform;
    public String appId;
    public String appSecret;

    public PlatformConfig(String platform) {
        this.platform = platform;
    }
}
