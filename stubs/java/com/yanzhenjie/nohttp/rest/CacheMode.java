// Stand-in for NoHttp 1.1.x rest.CacheMode (not served by the registry).
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_REQUEST_NETWORK,
    /** Network first; successful bodies are stored, and the stored body answers a failure. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
