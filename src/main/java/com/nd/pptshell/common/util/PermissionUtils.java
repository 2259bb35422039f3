/*
 * Wraps Android runtime permission checks and requests, with an optional rationale dialog shown
 * before the system prompt. hasPermission requires every listed permission to be granted. The
 * callback request variants report success at once when everything is already granted, and report
 * denial directly if the user rejects the dialog. Otherwise the system's answer reaches the
 * activity's onRequestPermissionsResult, and dealRequestPermissionResult turns those results into
 * one callback call for the same request code. The variants without a callback always go to the
 * dialog or the system request.
 */
package com.nd.pptshell.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nd.pptshell.common.R;

public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();

    public PermissionUtils() {

    }

    /**
     * Receives the outcome for a request code as a whole: granted only when every permission in
     * the request was granted.
     */
    public interface OnPermissionRequestCallBack {
        void onPermissionsGranted(int requestCode);

        void onPermissionsDenied(int requestCode);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // A null context, or a null or empty permission list, is rejected rather than treated as
        // granted.
        if (context == null
            || permissions == null
            || permissions.length == 0) {
            throw new IllegalArgumentException();
        }

        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (!isGranted(ContextCompat
                .checkSelfPermission(context, permission))) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, @Nullable String rationale,
                                          final OnPermissionRequestCallBack callBack, final int requestCode,
                                          @NonNull final String... permissions) {
        requestPermissions(activity, false, rationale, callBack, requestCode, permissions);
    }

    public static void requestPermissions(final Activity activity,
                                          boolean alwaysShowRationale,
                                          @Nullable String rationale,
                                          final OnPermissionRequestCallBack callBack, final int requestCode,
                                          @NonNull final String... permissions) {
        checkActivityIsEmpty(activity);
        checkPermissionCallbackIsEmpty(callBack);
        // An empty permission list throws from hasPermission before anything is requested.
        if (!hasPermission(activity, permissions)) {
            // The dialog is shown when the caller forces it or when the system says any one of the
            // permissions needs a rationale. In either case it is shown only if the rationale text
            // is non-empty.
            boolean showDlg = alwaysShowRationale;
            if (!alwaysShowRationale) {
                for (String permission : permissions) {
                    if (ActivityCompat
                        .shouldShowRequestPermissionRationale(activity, permission)) {
                        showDlg = true;
                        break;
                    }
                }
            }
            showDlg = showDlg && !StringUtils.isEmpty(rationale);

            if (showDlg) {
                // The dialog cannot be dismissed with back or a touch outside, so one of its two
                // buttons always decides. Confirm starts the system request with the same request
                // code; reject reports denial without asking the system.
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                       .setMessage(rationale)
                       .setPositiveButton(activity.getString(R.string.dlg_confirm), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                               ActivityCompat.requestPermissions(activity, permissions, requestCode);
                           }
                       })
                       .setNegativeButton(activity.getString(R.string.dlg_btn_reject), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                               callBack.onPermissionsDenied(requestCode);
                           }
                       })
                       .setCancelable(false)
                       .create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        } else {
            // Already granted: the callback fires synchronously and no request is made.
            callBack.onPermissionsGranted(requestCode);
        }
    }

    /**
     * Unlike the callback variants, these two do not check current grants first, so the system
     * request is made even when everything is already granted.
     */
    public static void requestPermissions(final Activity activity, @Nullable String rationale,
                                          final int requestCode,
                                          @NonNull final String... permissions) {
        requestPermissions(activity, false, rationale, requestCode, permissions);
    }

    public static void requestPermissions(final Activity activity,
                                          boolean alwaysShowRationale,
                                          @Nullable String rationale, final int requestCode,
                                          @NonNull final String... permissions) {
        checkActivityIsEmpty(activity);
        // Same rationale rule as the callback variant.
        boolean showDlg = alwaysShowRationale;
        if (!alwaysShowRationale) {
            for (String permission : permissions) {
                if (ActivityCompat
                    .shouldShowRequestPermissionRationale(activity, permission)) {
                    showDlg = true;
                    break;
                }
            }
        }
        showDlg = showDlg && !StringUtils.isEmpty(rationale);

        if (showDlg) {
            // This dialog has only a confirm button, so once shown the request always goes to the
            // system.
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
               .setMessage(rationale)
               .setPositiveButton(activity.getString(R.string.dlg_confirm), new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialogInterface, int i) {
                       ActivityCompat.requestPermissions(activity, permissions, requestCode);
                   }
               })
               .setCancelable(false)
               .create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Maps the request code and grantResults from onRequestPermissionsResult to exactly one
     * callback call; the callback is required.
     */
    public static void dealRequestPermissionResult(int requestCode,
                                                   int[] grantResults, OnPermissionRequestCallBack callBack) {
        if (callBack == null) {
            throw new IllegalArgumentException("OnPermissionRequestCallBack must not be null");
        }
        if (checkGrantResults(grantResults)) {
            callBack.onPermissionsGranted(requestCode);
        } else {
            callBack.onPermissionsDenied(requestCode);
        }
    }

    private static boolean checkGrantResults(int[] grantResults) {
        // Android delivers an empty array when a request is interrupted, and that case is reported
        // as denial.
        if (grantResults == null
            || grantResults.length == 0) {
            return false;
        }
        // A single denied entry makes the whole request count as denied; for example, {GRANTED,
        // DENIED} gives false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the given grant result means granted.
     *
     * @param grantResults result
     * @return returns true if the permission has been granted.
     */
    public static boolean isGranted(int grantResults) {
        return grantResults == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * These checks throw IllegalArgumentException before any dialog or request, so a bad call
     * fails immediately.
     */
    private static void checkActivityIsEmpty(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("to request permission, activity must not be empty");
        }
    }

    private static void checkPermissionCallbackIsEmpty(OnPermissionRequestCallBack callBack) {
        if (callBack == null) {
            throw new IllegalArgumentException("OnPermissionRequestCallBack must not be empty");
        }
    }

}
