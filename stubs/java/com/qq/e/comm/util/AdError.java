// Stand-in for the Tencent GDT/Union ad SDK (com.qq.e, not served by the registry): only the
// members this app calls. Every ad load answers "no ad".
package com.qq.e.comm.util;

public class AdError {
    /** Code the SDK uses when no ad fills the request. */
    public static final int NO_AD_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
