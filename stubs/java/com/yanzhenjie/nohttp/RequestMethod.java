// Stand-in for NoHttp 1.1.x RequestMethod (not served by the registry).
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD;

    /** Whether the parameters go in the request body rather than the URL. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }
}
