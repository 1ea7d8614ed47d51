/*
 * Callback interface whose methods are empty defaults, so a listener overrides only what it uses.
 * Each entry point fires only its own pair of ending callbacks, one of them per call.
 */
package com.pelrorex.tryfits.common.download;

/**
 * Outcome of a download. Downloader reports onProgress, then onSuccess or onFailure;
 * DownloadManager reports onProgress, then onDownloadComplete or onDownloadError. Every method does
 * nothing unless overridden. Callbacks arrive on the downloading thread.
 */
public interface DownloadListener {

    default void onProgress(DownloadProgress progress) {
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onDownloadComplete() {
    }

    default void onDownloadError() {
    }
}
