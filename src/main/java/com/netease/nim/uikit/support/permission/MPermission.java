/*
 * Works like a builder: with, setRequestCode and permissions set up a request that request()
 * sends. The activity must forward its own onRequestPermissionsResult to the static method of the
 * same name so the outcome reaches its handlers. Both paths end in invoke, which scans the
 * activity's public methods and calls each one whose annotation of the chosen kind carries the
 * request code. Only the request code links a request to its handlers; no state is kept between
 * request and result.
 */
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to the activity's methods annotated with
 * {@link OnMPermissionGranted}, {@link OnMPermissionDenied} or {@link OnMPermissionNeverAskAgain}
 * for the request code.
 */
public class MPermission {

    private final Activity activity;
    /**
     * Stays 0 when setRequestCode is not called, and then matches handlers annotated with value 0.
     */
    private int requestCode;
    /**
     * Must be set by permissions() before request() runs, because request() iterates it directly.
     */
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks for the permissions not yet granted; when none is missing, reports "granted" at once. */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no system dialog appears and the granted handlers run
        // synchronously inside request().
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            // Only the missing permissions are asked for; the answer comes back through the
            // activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Passes the activity's permission result on to its annotated methods. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean denied = grantResults.length == 0; // an interrupted request grants nothing
        boolean neverAskAgain = false;
        // One refusal is enough to count as denied; e.g. results {granted, denied} give denied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // After a refusal, a false rationale flag is taken to mean "don't ask again". One
                // such permission turns the whole result into never-ask-again, which wins over
                // plain denied.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (!denied) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else if (neverAskAgain) {
            invoke(activity, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so non-public handlers
        // are never found. Every match is called with no arguments, and several methods with the
        // same code all run.
        for (Method method : activity.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation != null && requestCode == code(annotation)) {
                try {
                    method.invoke(activity);
                } catch (ReflectiveOperationException e) {
                    // A handler that throws surfaces here, wrapped in an unchecked exception that
                    // names the method.
                    throw new IllegalStateException("cannot call " + method, e);
                }
            }
        }
    }

    private static int code(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        }
        if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        }
        // Reached only for the never-ask-again annotation, since invoke is only ever passed the
        // three annotation types.
        return ((OnMPermissionNeverAskAgain) annotation).value();
    }
}
