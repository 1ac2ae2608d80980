// Stand-in for NoHttp 1.1.x InitializationConfig (not served by the registry): only the members
// this app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.CacheStore;

/** Timeouts, cache store and network executor used by NoHttp requests. */
public final class InitializationConfig {
    private final Context context;
    private final int connectTimeout;
    private final int readTimeout;
    private final CacheStore cacheStore;
    private final NetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        this.context = builder.context;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.cacheStore = builder.cacheStore;
        this.networkExecutor = builder.networkExecutor != null ? builder.networkExecutor : new OkHttpNetworkExecutor();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public static final class Builder {
        private final Context context;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private CacheStore cacheStore;
        private NetworkExecutor networkExecutor;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder connectionTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder cacheStore(CacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            this.networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
