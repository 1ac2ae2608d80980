// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served by the registry):
// only the members this app calls. Every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
