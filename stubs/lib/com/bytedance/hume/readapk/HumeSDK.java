// Stand-in for the Hume channel reader SDK (com.bytedance.hume.readapk), written from the app's callers.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel written into the installed apk: a META-INF/channel entry, else the zip comment.
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    return new String(in.readAllBytes(), "UTF-8").trim();
                }
            }
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
