// Stand-in for NoHttp 1.1.x cache.CacheStore (not served by the registry): a key/body store.
package com.yanzhenjie.nohttp.cache;

public interface CacheStore {
    /** The stored body for the key, or null. */
    byte[] get(String key);

    /** Stores (or replaces) the body for the key. */
    void replace(String key, byte[] body);

    boolean isEnable();
}
