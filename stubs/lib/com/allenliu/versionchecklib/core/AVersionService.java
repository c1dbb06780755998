/*
 * Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which the registry does not serve.
 * Here: the version-check service base. It fetches the params' request url (GET, on a background thread) and hands the
 * body to the subclass on the main thread; showVersionDialog() opens the update dialog activity.
 */
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AVersionService extends Service {

    static final String KEY_VERSION_PARAMS = "VERSION_PARAMS";

    private VersionParams versionParams;

    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = intent == null ? null : (VersionParams) intent.getSerializableExtra(KEY_VERSION_PARAMS);
        if (versionParams == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String requestUrl = versionParams.getRequestUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(requestUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, response);
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private String request(String requestUrl) throws Exception {
        URL url = new URL(requestUrl);
        // an empty path is sent as "/", as OkHttp (the real library's client) does
        if (url.getPath().isEmpty()) {
            url = new URL(url, "/");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Class<? extends VersionDialogActivity> activityClass = versionParams.getCustomDownloadActivityClass();
        if (activityClass == null) {
            activityClass = VersionDialogActivity.class;
        }
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VersionDialogActivity.KEY_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.KEY_TITLE, title);
        intent.putExtra(VersionDialogActivity.KEY_UPDATE_MSG, updateMsg);
        intent.putExtra(VersionDialogActivity.KEY_FORCE_REDOWNLOAD, versionParams.isForceRedownload());
        startActivity(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
