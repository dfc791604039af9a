/*
 * Lets subclasses ask for permissions or start activities and get the outcome through a callback
 * instead of overriding the result methods. Every request takes the next code from one counter
 * shared by both kinds and stores its callback under that code. The matching result method looks
 * the callback up, removes it and calls it. The maps belong to this instance, so a result
 * delivered to a recreated activity finds no callback and is dropped.
 */
package com.ss.common.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Activity that hands permission and activity results to callbacks.
 */
public class BaseActivity extends Activity {
    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    private final SparseArray<ResultCallback> resultCallbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    public interface PermissionCallback {
        void onResult(boolean granted, boolean permanentlyDenied);
    }

    public interface ResultCallback {
        void onResult(Intent data);
    }

    public void askPermissions(String[] permissions, PermissionCallback callback) {
        // An empty permission array counts as granted: the loop never runs, so the callback fires
        // at once and the system is never asked.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true, false);
            return;
        }
        // The post-increment stores the callback under the same code that goes to the system, then
        // moves the counter on for the next request.
        permissionCallbacks.put(nextRequestCode, callback);
        requestPermissions(permissions, nextRequestCode++);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as not granted.
        boolean granted = grantResults.length > 0;
        boolean permanentlyDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a denial, a false rationale flag is read as "don't ask again"; one such
                // permission marks the whole result permanently denied.
                permanentlyDenied |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        callback.onResult(granted, permanentlyDenied);
    }

    /**
     * The callback gets the result's data when the started activity returns OK.
     */
    public void startForResult(Intent intent, ResultCallback callback) {
        resultCallbacks.put(nextRequestCode, callback);
        startActivityForResult(intent, nextRequestCode++);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultCallback callback = resultCallbacks.get(requestCode);
        // The callback is removed for every result code, so a cancelled activity drops it without
        // a call.
        resultCallbacks.remove(requestCode);
        if (callback != null && resultCode == RESULT_OK) {
            callback.onResult(data);
        }
    }
}
