package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick an image; the caller's onActivityResult gets the local copy's path in the
 * "file_path" extra.
 */
public class PickImageHelper {

    /** How the image is picked (the caller sets every field). */
    public static class PickImageOption {

        /** Title of the picker. */
        public int titleResId;

        /** Whether the picker lets the user select several images (the first one is used). */
        public boolean multiSelect;

        /** Whether the image is cut to the output size's shape (centred) and scaled to it. */
        public boolean crop;

        public int cropOutputImageWidth;

        public int cropOutputImageHeight;
    }

    public static void pickImage(Activity activity, int requestCode, PickImageOption option) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_TITLE, option.titleResId);
        intent.putExtra(PickImageActivity.EXTRA_MULTI_SELECT, option.multiSelect);
        intent.putExtra(PickImageActivity.EXTRA_CROP, option.crop);
        intent.putExtra(PickImageActivity.EXTRA_WIDTH, option.cropOutputImageWidth);
        intent.putExtra(PickImageActivity.EXTRA_HEIGHT, option.cropOutputImageHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
