// Stand-in for the request builder of the OkHttpUtils-style HTTP client (not served by any registry
// here): collects url, form params and files, and builds a RequestCall.
package core.net.http.client.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.net.http.client.request.RequestCall;

public class ApiService {

    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public ApiService(boolean post) {
        this.post = post;
    }

    public ApiService url(String url) {
        this.url = url;
        return this;
    }

    public ApiService params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Adds a file part; the request is then sent as multipart/form-data. */
    public ApiService addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    public RequestCall build() {
        return new RequestCall(post, url, params, files);
    }
}
