// Stand-in for the Alibaba Cloud feedback SDK (com.alibaba.sdk.android.feedback, not served by the
// registry): only the members this app calls. There is no feedback service behind it.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errorMessage, ErrorCode code);
}
