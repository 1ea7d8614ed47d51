// Stand-in for RxDownload2 (not served by any registry): the progress of one download, in bytes (total -1 when the server gives no length).
package zlc.season.rxdownload2.entity;

/**
 * Lacks the library's percent and formatted-size getters.
 */
public class DownloadStatus {
    private final long totalSize;
    private final long downloadSize;

    public DownloadStatus(long totalSize, long downloadSize) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
