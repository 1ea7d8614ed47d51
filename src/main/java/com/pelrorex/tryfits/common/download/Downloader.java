/*
 * Works in two passes. The first builds the list of files still missing and sums their declared
 * sizes; the second fetches each one over OkHttp, streams it to disk and reports progress at most
 * every 200 ms. The byte count and last report time are shared across files, so progress covers
 * the whole batch. release sets a flag checked before each file and cancels the request in flight,
 * so a running batch ends in failure.
 */
package com.pelrorex.tryfits.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads lesson media one file after another into the app's media folder and records each
 * file in DatabaseHelper under its file name (the last segment of its url). A file already
 * recorded and present is not downloaded again. download() blocks; call it off the main thread.
 */
public class Downloader {

    private static final String TAG = "Downloader";
    private static final String MEDIA_DIR = "sources";
    private static final long PROGRESS_INTERVAL_MILLIS = 200;

    private final Context context;
    private final OkHttpClient client;
    /**
     * download reads this once at its start, so a listener set during a run only affects the next
     * call.
     */
    private DownloadListener listener;
    /**
     * volatile because release may be called from a thread other than the downloading one.
     */
    private volatile boolean released = false;
    /**
     * Kept so release can cancel the request in progress from another thread. It is cleared when
     * each fetch ends.
     */
    private volatile Call currentCall;

    public Downloader(Context context) {
        // Holding the application context rather than the given one means an activity passed in is
        // not kept alive.
        this.context = context.getApplicationContext();
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a running download and refuses further ones.
     */
    public void release() {
        // The flag is set before cancelling, so a fetch that starts just afterwards still sees it
        // and stops. Nothing in this class clears it, so a released instance never downloads
        // again.
        released = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void download(List<FileResourceResponse> files) {
        // A local copy, so the same listener receives progress and the final callback even if
        // setListener runs meanwhile.
        DownloadListener listener = this.listener;
        boolean ok = downloadAll(files, listener);
        if (listener != null) {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * @return true when every file is present at the end
     */
    boolean downloadAll(List<FileResourceResponse> files, DownloadListener listener) {
        // A released downloader reports failure at once, with no progress callback.
        if (released) {
            return false;
        }
        File dir = getMediaDir();
        DatabaseHelper database = DatabaseHelper.getInstance(context);

        List<FileResourceResponse> pending = new ArrayList<>();
        long total = 0;
        for (FileResourceResponse file : files) {
            // A file whose url yields no name is skipped entirely. It is not downloaded or
            // counted, and it does not make the batch fail.
            String name = NetworkUtils.getFileName(file.getUrl());
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String localPath = database.queryLocalPath(name);
            // A database entry whose file no longer exists on disk does not count, so that file is
            // downloaded and saved again.
            if (localPath != null && new File(localPath).exists()) {
                continue;
            }
            pending.add(file);
            // A missing size adds nothing, so total can be smaller than the bytes actually
            // received. The Math.max calls in the reports keep the reported total from falling
            // below the downloaded count.
            if (file.getSize() != null) {
                total += file.getSize();
            }
        }

        // One-element arrays let fetch update the running count and last report time across every
        // file in the batch. For example, with two pending files of 300 and 700 declared bytes,
        // total is 1000. After the first file finishes downloaded is 300, so a report during the
        // second starts from 30 percent.
        long[] downloaded = {0};
        long[] lastReport = {0};
        for (FileResourceResponse file : pending) {
            String name = NetworkUtils.getFileName(file.getUrl());
            File target = new File(dir, name);
            try {
                fetch(file.getUrl(), target, downloaded, total, lastReport, listener);
            } catch (IOException e) {
                LogUtils.e(TAG, "download failed: " + file.getUrl() + ", " + e);
                // The partial file is removed so a later run does not find a broken file. Files
                // finished earlier stay recorded and are skipped next time, and the remaining
                // files are not attempted.
                target.delete();
                return false;
            }
            // Recorded only after the file is fully written and closed, so an interrupted download
            // leaves no database entry.
            database.saveDownloadedFile(name, file.getUrl(), target.getAbsolutePath());
        }
        if (listener != null) {
            // A final report is needed because throttling may have skipped the last chunk. With
            // nothing pending it reports 0 of 0, which getProgress shows as 0.
            listener.onProgress(new DownloadProgress(downloaded[0], Math.max(total, downloaded[0])));
        }
        return true;
    }

    private void fetch(String url, File target, long[] downloaded, long total, long[] lastReport,
                       DownloadListener listener) throws IOException {
        // Checked before each file, so a release between files stops the batch at the next one.
        if (released) {
            throw new IOException("released");
        }
        Call call = client.newCall(new Request.Builder().url(url).build());
        currentCall = call;
        // execute blocks this thread. A cancel from release makes either this call or a later body
        // read throw IOException.
        Response response = call.execute();
        try {
            ResponseBody body = response.body();
            // A non-success status or a missing body fails the whole batch through the caller's
            // catch.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = body.byteStream();
            // Opening the stream overwrites any file of the same name, such as one left unrecorded
            // by an earlier run.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded[0] += read;
                    long now = System.currentTimeMillis();
                    // Limits progress calls to one per 200 ms. The very first chunk always
                    // reports, because lastReport starts at 0.
                    if (listener != null && now - lastReport[0] >= PROGRESS_INTERVAL_MILLIS) {
                        lastReport[0] = now;
                        listener.onProgress(new DownloadProgress(downloaded[0], Math.max(total, downloaded[0])));
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the response frees the connection. Clearing currentCall afterwards leaves a
            // later release with nothing to cancel.
            response.close();
            currentCall = null;
        }
    }

    private File getMediaDir() {
        // Prefers app-specific external storage. getExternalFilesDir returns null when that
        // storage is unavailable, and internal storage is used then.
        File dir = context.getExternalFilesDir(MEDIA_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), MEDIA_DIR);
        }
        if (!dir.exists()) {
            // The mkdirs result is not checked. If it fails, opening the target file throws
            // IOException and the batch fails.
            dir.mkdirs();
        }
        return dir;
    }
}
