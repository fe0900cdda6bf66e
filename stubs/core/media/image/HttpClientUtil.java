// Stand-in for the app's Glide-style image loader (not served by any registry here):
// with(context).load(pathOrUrl).into(imageView) and .override(w, h).get() giving a local File.
// An http(s) url is downloaded with OkHttp into the cache dir; anything else is taken as a local path.
package core.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private String source;

    private HttpClientUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HttpClientUtil with(Context context) {
        return new HttpClientUtil(context);
    }

    public HttpClientUtil load(String pathOrUrl) {
        source = pathOrUrl;
        return this;
    }

    /** Target size in pixels; get() gives the file as downloaded, whatever the size. */
    public HttpClientUtil override(int width, int height) {
        return this;
    }

    /** Blocking: the local file of the image (downloaded first for an http(s) url). Not on the main thread. */
    public File get() throws IOException {
        if (source == null || source.isEmpty()) {
            throw new IOException("no image source");
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new File(source);
        }
        File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(source.hashCode()));
        try (Response response = CLIENT.newCall(new Request.Builder().url(source).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("image download failed, response code is: " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        }
        return file;
    }

    /** Loads and decodes off the main thread, then sets the bitmap on the main thread. */
    public void into(final ImageView imageView) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapFactory.decodeFile(get().getAbsolutePath());
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
