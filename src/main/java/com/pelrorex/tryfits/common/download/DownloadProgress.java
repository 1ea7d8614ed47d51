package com.pelrorex.tryfits.common.download;

/**
 * Bytes downloaded so far out of the total of a download.
 */
public class DownloadProgress {

    private final long downloaded;
    private final long total;

    public DownloadProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    /**
     * @return the part done, 0 to 100
     */
    public float getProgress() {
        // For example, 512 of 2048 bytes gives 25. A total of 0 or less gives 0 instead of
        // dividing by zero, and a downloaded count above the total is capped at 100.
        return total <= 0 ? 0f : Math.min(100f, downloaded * 100f / total);
    }
}
