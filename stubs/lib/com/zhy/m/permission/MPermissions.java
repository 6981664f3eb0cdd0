// Stand-in for the com.zhy MPermissions library: asks the platform for runtime permissions and
// routes the answer through the activity's <ClassName>$$PermissionProxy.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class MPermissions {

    /** Grants at once when all are already held, otherwise asks the platform for the missing ones. */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            proxy(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /** Calls the rationale method and returns true when the platform says one is due and the proxy wants it. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        PermissionProxy<Object> proxy = proxy(activity);
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && proxy.needShowRationale(requestCode)) {
            proxy.rationale(activity, requestCode);
            return true;
        }
        return false;
    }

    /** Routes the platform's answer: grant only when every permission was granted. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            proxy(activity).grant(activity, requestCode);
        } else {
            proxy(activity).denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxy(Object source) {
        try {
            return (PermissionProxy<Object>) Class.forName(source.getClass().getName() + "$$PermissionProxy").newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
