/*
 * Works as a one-shot relay: onCreate opens the chooser once, onActivityResult takes the first
 * picked image, copy writes it to the cache directory, and the activity finishes with OK and the
 * path, or with CANCELED. It reads the extras that PickImageHelper sets. With crop on, the image
 * is decoded, cut and scaled to the asked size, then saved as JPEG at quality 90; otherwise the
 * bytes are copied unchanged.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system's image picker, copies the chosen image (cropped when asked) into the cache
 * directory and returns the copy's path as the "file_path" extra.
 */
public class PickImageActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MULTI_SELECT = "multi_select";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, such as after rotation, so a second chooser is
        // not opened while the first is still up.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false));
            // The title extra holds a string resource id, not the text itself.
            String title = getString(getIntent().getIntExtra(EXTRA_TITLE, 0));
            startActivityForResult(Intent.createChooser(pick, title), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (resultCode == RESULT_OK && data != null) {
            uri = data.getData();
            // Multi-select pickers may return only clip data with no single Uri; the first clip
            // item is then used.
            if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                uri = data.getClipData().getItemAt(0).getUri();
            }
        }
        // A null Uri (cancelled or nothing picked) and a failed copy both end as RESULT_CANCELED.
        File file = uri == null ? null : copy(uri);
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("file_path", file.getAbsolutePath()));
        }
        finish();
    }

    /** The local copy of the image, or null when it cannot be read. */
    private File copy(Uri uri) {
        // The time-stamped name keeps earlier picks from being overwritten; the .jpg suffix is
        // used even when uncropped bytes are copied unchanged.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            if (!getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return file;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // When the size extras are missing they fall back to the image's own size, so the crop
            // covers the whole image.
            int width = getIntent().getIntExtra(EXTRA_WIDTH, bitmap.getWidth());
            int height = getIntent().getIntExtra(EXTRA_HEIGHT, bitmap.getHeight());
            // The largest centred part of the image with the output's shape.
            int cropWidth = Math.min(bitmap.getWidth(), bitmap.getHeight() * width / height);
            // E.g. a 4000x3000 image cut for 200x200: cropWidth = min(4000, 3000*200/200) = 3000
            // and cropHeight = min(3000, 4000*200/200) = 3000, so a 3000x3000 square starting at
            // x=500, y=0 is cut.
            int cropHeight = Math.min(bitmap.getHeight(), bitmap.getWidth() * height / width);
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                    (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            // Scales the cut part to exactly width x height with filtering and writes it as JPEG
            // at quality 90 into the file stream, which try-with-resources then closes.
            Bitmap.createScaledBitmap(cropped, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
