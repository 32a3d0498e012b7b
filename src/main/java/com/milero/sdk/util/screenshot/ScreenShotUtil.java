/*
 * cutScreen draws the decor view into a bitmap, saves it and returns the app-folder file at once.
 * When it has to ask for storage access, it keeps that bitmap in a static field until the host
 * passes the permission result to onRequestPermissionsResult, which saves the second copy and then
 * drops the bitmap.
 */
package com.milero.sdk.util.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a PNG of an activity's window (the account screen after quick register) in the app's
 * pictures folder. Before Android 10 it also asks for storage access and, once granted, puts a
 * copy in the shared Pictures folder.
 */
public class ScreenShotUtil {

    public static final int REQUEST_CODE = 0x5c5;
    /**
     * Only one screenshot waits at a time. A second cutScreen before the answer arrives replaces
     * the first.
     */
    private static Bitmap pending;

    public static File cutScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects 0, as it would get for a
        // view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to a Pictures folder in internal storage when external storage gives no
        // directory.
        File file = save(dir != null ? dir : new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES), bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pending = bitmap;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
        return file;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or a result with nothing waiting, are ignored, so the host can pass
        // every result through.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pending);
        }
        pending = null;
    }

    private static File save(File dir, Bitmap bitmap) {
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            // For PNG the quality of 100 has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            LogUtil.d("screenshot saved: " + file);
            return file;
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        } finally {
            Utils.closeCloseable(out);
        }
    }
}
