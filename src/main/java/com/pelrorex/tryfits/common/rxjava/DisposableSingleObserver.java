/*
 * Base for Observer subclasses that stores the upstream disposable once, so that dispose and
 * isDisposed act on it, and that turns the subscribe, complete and error signals into onStart and
 * onTerminate hooks. onNext is left to subclasses, and both hooks do nothing unless overridden.
 */
package com.pelrorex.tryfits.common.rxjava;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableSingleObserver<T> implements Observer<T>, Disposable {

    /** The current disposable. */
    protected final AtomicReference<Disposable> disposable = new AtomicReference<Disposable>();

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // setOnce stores d only if nothing is stored yet. If a disposable is already there, or
        // dispose ran first, d is disposed instead and onStart is skipped, so onStart runs at most
        // once per observer.
        if (io.reactivex.internal.util.EndConsumerHelper.setOnce(disposable, d, getClass())) {
            onStart();
        }
    }

    @Override
    public void onComplete() {
        onTerminate();
    }

    protected void onStart() {}

    protected void onTerminate() {}

    @Override
    public void onError(Throwable e) {
        onTerminate();
    }

    /**
     * Returns true if this observer has been disposed/cancelled.
     * @return true if this observer has been disposed/cancelled
     */
    public final boolean isDisposed() {
        return disposable.get() == DisposableHelper.DISPOSED;
    }

    /**
     * {@inheritDoc}
     */
    public final void dispose() {
        DisposableHelper.dispose(disposable);
    }
}
