// Stand-in for the OkHttpUtils-style HTTP client that the app was built against (not served by any
// registry here): the entry point. Requests hand on to OkHttp; callbacks come back on the main thread.
package core.net.http.client;

import core.net.http.client.builder.ApiService;

public class HttpClient {

    /** A GET request: the params go into the query string. */
    public static ApiService get() {
        return new ApiService(false);
    }

    /** A POST form request (multipart once a file is added). */
    public static ApiService post() {
        return new ApiService(true);
    }
}
