// Stand-in for NoHttp 1.1.x NetworkExecutor (not served by the registry): the connection
// factory used by the synchronous request executor.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.yanzhenjie.nohttp.rest.Request;

public interface NetworkExecutor {
    /** Opens a connection for the request, with its method and headers set, not yet connected. */
    HttpURLConnection open(Request<?> request, String url, int connectTimeout, int readTimeout) throws IOException;
}
