// Stand-in for the callback base of the OkHttpUtils-style HTTP client (not served by any registry
// here): parseNetworkResponse runs on the network thread, onError/onResponse on the main thread.
package core.net.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
