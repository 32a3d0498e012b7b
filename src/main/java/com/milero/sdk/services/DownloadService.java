/*
 * Runs on IntentService's worker thread, one intent at a time, and passes the intent's "url" extra
 * to download.
 */
package com.milero.sdk.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("download_service");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        String url = intent.getExtras().getString("url");
        download(url);
    }

    public void download(String url) {
        Intent intent = new Intent();
    }
}
