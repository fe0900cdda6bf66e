// Stand-in for the string callback of the OkHttpUtils-style HTTP client (not served by any registry
// here): hands on the response body as text.
package core.net.http.client.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
