// Stand-in for NoHttp's OkHttpNetworkExecutor (com.yanzhenjie.nohttp:okhttp, not served by the
// registry). It uses java.net.HttpURLConnection, so the JVM's proxy settings apply.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.yanzhenjie.nohttp.rest.Request;

public class OkHttpNetworkExecutor implements NetworkExecutor {

    @Override
    public HttpURLConnection open(Request<?> request, String url, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(request.getRequestMethod().name());
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        return connection;
    }
}
