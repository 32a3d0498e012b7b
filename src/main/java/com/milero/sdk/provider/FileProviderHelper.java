package com.milero.sdk.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Uri of a file handed to another app: a file:// Uri before Android 7, from then a content:// Uri
 * of the "&lt;package&gt;.fileprovider" authority (FileProvider "root" path).
 */
public class FileProviderHelper {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".fileprovider")
                .encodedPath("/root" + Uri.fromFile(file).getEncodedPath()).build();
    }
}
