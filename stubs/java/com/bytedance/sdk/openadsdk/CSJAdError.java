// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk, not served by the registry):
// only the members this app calls. Every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
