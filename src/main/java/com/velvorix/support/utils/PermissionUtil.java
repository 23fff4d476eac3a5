/*
 * Drives Android runtime permission requests one permission at a time. request stores the callback
 * in a static field, then either asks the system or, when no check is needed or the permission is
 * already granted, reports onActive at once. The activity must forward its permission result to
 * onRequestPermissionsResult, which reports to that same stored callback. On denial, the
 * isNecessary flag chooses between explaining with a dialog and reporting onClosed directly.
 * Because the callback is static, a second request made before the first result arrives replaces
 * the first request's callback.
 */
package com.velvorix.support.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvorix.support.R;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.interfaces.OnPermissionCallback;

/**
 * 权限管理工具类 <br/>
 */
public class PermissionUtil {

    /**
     * When true, a denial opens a dialog instead of reporting onClosed straight away; it is shared
     * by all requests.
     */
    private static boolean isNecessary = false;
    /**
     * Callback of the most recent request; the result handler and both dialogs report to it.
     */
    private static OnPermissionCallback mOnPermissionCallback;

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED from the platform check.
     */
    public static int check(Activity activity, String permissionName) {
        return activity.checkSelfPermission(permissionName);
    }

    public static void request(Activity activity, int requestCode, String permissionName, OnPermissionCallback onPermissionCallback) {
        LogUtil.d("permissionName = " + permissionName);
        mOnPermissionCallback = onPermissionCallback;
        // The system is asked only when a check is needed and the permission is not yet granted;
        // its answer comes back later through onRequestPermissionsResult with this requestCode.
        if (isNeedCheck(permissionName) && PermissionUtil.check(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permissionName}, requestCode);
        } else if (mOnPermissionCallback != null) {
            mOnPermissionCallback.onActive(activity, permissionName);
        }

    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissionName, int[] grantResult) {
        // Results for any other request code are ignored, and only the first permission and first
        // grant result are examined.
        if (requestCode == Constants.CODE_REQUEST_PLATFORM_PERMISSON || requestCode == Constants.CODE_REQUEST_UNITY_PERMISSON || requestCode == Constants.CODE_REQUEST_SPEED_SHARK_PERMISSON) {
            if (permissionName.length > 0) {
                String name = permissionName[0];
                LogUtil.d("permissionName = " + name);
                // An empty grantResult array is treated as a denial.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mOnPermissionCallback != null) {
                        mOnPermissionCallback.onActive(activity, name);
                    }
                } else if (isNecessary) {
                    // If the system would still show a rationale, a one-button dialog leads to
                    // onContinue with false; otherwise the two-button dialog lets the user close
                    // or continue, and both report true.
                    if (activity.shouldShowRequestPermissionRationale(name)) {
                        showConfirmDialog(activity, name);
                    } else {
                        showSelectDialog(activity, name);
                    }
                } else if (mOnPermissionCallback != null) {
                    // The third argument is whether the system would show a rationale, which is
                    // false once the user has chosen not to be asked again.
                    mOnPermissionCallback.onClosed(activity, name, activity.shouldShowRequestPermissionRationale(name));
                }

            }
        }
    }

    public static boolean isNeedCheck(String permissionName) {
        if (FormatUtil.isEmpty(permissionName)) {
            return false;
        } else {
            // Runtime checks apply only when both the device API level and the target API level
            // from GameSettings are at least 23 (Build.VERSION_CODES.M).
            return GameSettings.deviceApi >= Build.VERSION_CODES.M && GameSettings.targetApi >= Build.VERSION_CODES.M;
        }
    }


    public static void setNecessary(boolean necessary) {
        isNecessary = necessary;
    }

    public static boolean isNecessary() {
        return isNecessary;
    }

    private static boolean isRefusedDrawOverlays() {
        boolean hasRefused=false;
        // Reads the isRefusedDrawOverlays entry after FileUtil.loadPropFile is given the game
        // property file and map; a null map, empty map or empty value gives false.
        FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
        String isRefusedDrawOverlays = "";
        if (GameSettings.gamePropData != null && GameSettings.gamePropData.size() > 0) {
            isRefusedDrawOverlays = GameSettings.gamePropData.get("isRefusedDrawOverlays");
            if (!FormatUtil.isEmpty(isRefusedDrawOverlays)) {
                // Boolean.parseBoolean is true only for "true" in any letter case, so text such as
                // "yes" gives false.
                hasRefused = Boolean.parseBoolean(isRefusedDrawOverlays);
            }
        }
        return hasRefused;
    }

    private static void showConfirmDialog(final Activity activity, final String permissionName) {
        String title = activity.getString(R.string.egls_support_dialog_text_1);
        String message = activity.getString(R.string.egls_support_permission_confirm_normal_message);
        String positiveText = activity.getResources().getString(R.string.egls_support_dialog_text_2);
        GameDialog.Builder builder = new GameDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onContinue(activity, permissionName, false);
                }
            }
        });
        builder.create().show();
    }

    private static void showSelectDialog(final Activity activity, final String permissionName) {
        String title = activity.getString(R.string.egls_support_dialog_text_1);
        String message = activity.getString(R.string.egls_support_permission_select_normal_message);
        // Only WRITE_EXTERNAL_STORAGE gets the extra storage text appended to the message.
        if (permissionName.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            message += activity.getString(R.string.egls_support_permission_select_externalstorage_message);
        }
        String negativeText = activity.getString(R.string.egls_support_permission_dialog_close);
        String positiveText = activity.getString(R.string.egls_support_permission_dialog_request);
        GameDialog.Builder builder = new GameDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The positive slot carries the close label and reports onClosed, while the negative slot
        // carries the request label and reports onContinue.
        builder.setPositiveButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onClosed(activity, permissionName, true);
                }
            }
        });
        builder.setNegativeButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onContinue(activity, permissionName, true);
                }
            }
        });
        builder.create().show();
    }
}
