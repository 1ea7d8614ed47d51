package com.pelrorex.tryfits.common.rxjava;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable observer base whose complete and error hooks do nothing by default; the subscribe
 * hook keeps the upstream disposable so that dispose can cancel it.
 */
public abstract class DisposableObserverBase implements CompletableObserver, Disposable {

    /** The current disposable. */
    private final AtomicReference<Disposable> disposable = new AtomicReference<Disposable>();

    @Override
    public final void dispose() {
        // The reference holds the upstream disposable set in onSubscribe, or the disposed marker
        // once dispose has been called.
        DisposableHelper.dispose(disposable);
    }

    @Override
    public boolean isDisposed() {
        return disposable.get() == DisposableHelper.DISPOSED;
    }

    /**
     * Invoked when the sequence completes.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Invoked when an error happens at any point of the sequence.
     *
     * @param e the error encountered
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(disposable, d);
    }
}
