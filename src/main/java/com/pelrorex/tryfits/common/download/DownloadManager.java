/*
 * Process-wide singleton wrapping one Downloader and a single-thread executor. download takes a
 * snapshot of the file list and queues a task that calls downloadAll, then sends the final
 * callback. Because the executor has one thread, queued requests run in submission order. Later
 * changes the caller makes to its own list do not affect queued work.
 */
package com.pelrorex.tryfits.common.download;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads in the background, one at a time, and reports each through
 * onDownloadComplete or onDownloadError.
 */
public class DownloadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance;

    private final Downloader downloader;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DownloadManager(Context context) {
        this.downloader = new Downloader(context);
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // Only the first caller's context is ever used. Downloader keeps that
                    // context's application context, so an activity passed here is not held.
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void download(List<FileResourceResponse> files, final DownloadListener listener) {
        // The copy is made on the calling thread, so a null files list throws here before anything
        // is queued.
        final List<FileResourceResponse> copy = new ArrayList<>(files);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = downloader.downloadAll(copy, listener);
                // A null listener is allowed. The download still runs, with no progress or final
                // callbacks, since downloadAll also receives null.
                if (listener != null) {
                    if (ok) {
                        listener.onDownloadComplete();
                    } else {
                        listener.onDownloadError();
                    }
                }
            }
        });
    }
}
