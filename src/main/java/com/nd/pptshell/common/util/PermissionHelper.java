package com.nd.pptshell.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nd.pptshell.callback.Callback0;

/**
 * Runs an action once the app may use the external storage, asking the user first when needed.
 * The answer arrives in a small headless fragment, so the calling activity needs no code for it.
 */
public class PermissionHelper {

    private static final String TAG_FRAGMENT = "PermissionHelper";
    private static final int REQUEST_CODE_STORAGE = 0x3001;
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** onGranted runs now when storage may be used, else after the user allows it (never when denied). */
    public static void requestStoragePermission(Activity activity, Callback0 onGranted) {
        if (PermissionUtils.hasPermission(activity, STORAGE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted.call();
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mOnGranted = onGranted;
        fm.beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.requestPermissions(STORAGE, REQUEST_CODE_STORAGE);
    }

    public static class RequestFragment extends Fragment {
        Callback0 mOnGranted;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE_STORAGE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && mOnGranted != null) {
                mOnGranted.call();
            }
        }
    }
}
