// Stand-in for the Alibaba Cloud feedback SDK (com.alibaba.sdk.android.feedback, not served by the
// registry): only the members this app calls. There is no feedback service behind it.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NETWORK_ERROR, SERVER_ERROR, UNKNOWN
}
