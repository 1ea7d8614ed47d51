package com.pelrorex.tryfits.common.rxjava;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable observer base whose subscribe, complete and error hooks do nothing by default.
 */
public abstract class DisposableObserverBase implements CompletableObserver, Disposable {

    /** The current disposable. */
    private final AtomicReference<Disposable> disposable = new AtomicReference<Disposable>();

    @Override
    public final void dispose() {
        // The reference is only ever filled by dispose, so isDisposed is true just after dispose
        // has been called.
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
    }
}
