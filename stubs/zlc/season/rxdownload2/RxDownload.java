// Stand-in for RxDownload2 (not served by any registry): hands the download to OkHttp and writes the file, reporting its progress.
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * A process-wide singleton that streams each URL in one OkHttp call into savePath/saveName and
 * reports the byte count after every block.
 */
public class RxDownload {
    private static RxDownload instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * The context is ignored in this stub, unlike the library, which keeps it to set up its own
     * helpers.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /** Each download here goes over one connection whatever the number. */
    public RxDownload maxThread(int max) {
        return this;
    }

    /** Runs on the subscribing thread; emits the progress after each block written, then completes. */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) {
                final Call call = client.newCall(new Request.Builder().url(url).build());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                File file = new File(savePath, saveName);
                boolean writing = false;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long done = 0;
                    file.getParentFile().mkdirs();
                    writing = true;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            emitter.onNext(new DownloadStatus(total, done));
                        }
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    if (writing) {
                        file.delete();
                    }
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
