package com.minovik.invoice.util;

import android.util.Log;

import com.minovik.invoice.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp downloads: a file into a folder of the app's storage, or the credential a WeChat API URL
 * answers with. The listeners are called on OkHttp's worker thread.
 */
public class DownloadUtil {

    private static final String TAG = DownloadUtil.class.getSimpleName();
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * Downloads url into the folder saveDir of the app's files directory, keeping the file name
     * the URL ends with.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len;
                try {
                    File dir = new File(MyApplication.getMyApplication().getFilesDir(), saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, getNameFromUrl(url));
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + e.getMessage());
                    listener.onDownloadFailed();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }

    /**
     * Fetches a WeChat credential URL and hands on the bare value of its JSON reply:
     * "access_token" for the token URL, "ticket" for the ticket URL. A reply with neither (an
     * error reply) counts as a failure.
     */
    public void downloadUrl(String url, final OnListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.has("access_token")) {
                        listener.onDownloadSuccess(json.getString("access_token"));
                    } else if (json.has("ticket")) {
                        listener.onDownloadSuccess(json.getString("ticket"));
                    } else {
                        Log.e(TAG, "no credential in reply: " + body);
                        listener.onDownloadFailed();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "reply is not JSON: " + body);
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * The last part of the URL's path, e.g. "a.pdf" for "http://host/pdf/a.pdf?x=1".
     */
    private String getNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public interface OnDownloadListener {
        /**
         * The file is saved.
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress percent downloaded
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public interface OnListener {
        void onDownloading(int progress);

        /**
         * @param info the credential the reply carries
         */
        void onDownloadSuccess(String info);

        void onDownloadFailed();
    }
}
