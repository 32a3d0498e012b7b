/*
 * Installs an APK file from the Activity held in the activity field. checkAndInstall stores the
 * path in pendingApkPath, then either opens the package installer at once or, on Android O and
 * later without install permission, asks the user to open the "install unknown apps" settings
 * screen. The host Activity must forward its onActivityResult and onRequestPermissionsResult calls
 * here, and both retry with the stored path. The activity field must be set before checkAndInstall
 * or installApk runs, because nothing in this class assigns it.
 */
package com.milero.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.milero.sdk.provider.FileProviderHelper;
import com.milero.sdk.util.LogUtil;

import java.io.File;

public class ActivityResultDispatcher {
    /**
     * Shared instance, created on first use inside a lock on the class so that concurrent first
     * calls get the same object.
     */
    public static ActivityResultDispatcher instance;
    public Activity activity;
    /**
     * Path of the last APK given to checkAndInstall, reused when the user comes back from settings
     * or grants a permission.
     */
    public String pendingApkPath = "";

    public static ActivityResultDispatcher getInstance() {
        synchronized (ActivityResultDispatcher.class) {
            if (instance == null) {
                instance = new ActivityResultDispatcher();
            }
        }
        return instance;
    }

    /**
     * Only an OK result with request code 12546, the code checkAndInstall passes to the settings
     * screen, triggers a retry. checkAndInstall tests the permission again, so if the user returns
     * without enabling it, the dialog appears again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.dwithLine("INSTALL_PERMISS_CODE");
        if (resultCode == Activity.RESULT_OK) {
            // Back from the "install unknown apps" settings screen
            if (requestCode == 12546) {
                checkAndInstall(pendingApkPath);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Installs only when request 12545 comes back with its first permission granted. An empty
        // result array, as when the request is interrupted, does nothing.
        if (requestCode == 12545 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            installApk(pendingApkPath);
        }
    }

    /**
     * Because the dialog is not cancelable, back and outside taps are ignored and only the two
     * buttons close it. The negative button just dismisses it.
     */
    public void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", positiveListener);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void checkAndInstall(String apkPath) {
        this.pendingApkPath = apkPath;
        // canRequestPackageInstalls exists only from Android O, and the short-circuit keeps older
        // versions from calling it. They install directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || this.activity.getPackageManager().canRequestPackageInstalls()) {
            installApk(this.pendingApkPath);
        } else {
            showConfirmDialog(this.activity, "安装权限", "需要打开允许来自此来源，请去设置中开启此权限", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Uri packageURI = Uri.parse("package:" + ActivityResultDispatcher.this.activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    // The result returns to the Activity's onActivityResult, which must pass it to
                    // onActivityResult here for code 12546 to match.
                    ActivityResultDispatcher.this.activity.startActivityForResult(intent, 12546);
                }
            });
        }
    }

    public final void installApk(String apkPath) {
        LogUtil.dwithLine("apkPath = " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkPath);
            intent.setDataAndType(FileProviderHelper.getUriForFile(activity, file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        }
        this.activity.startActivity(intent);
    }
}
