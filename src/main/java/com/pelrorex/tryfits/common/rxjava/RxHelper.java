/*
 * Static helpers that build an Observable, Flowable or Completable chain, run its subscription on
 * the io scheduler, deliver its signals on the Android main thread, and forward each signal to one
 * of this package's observer types. Most Observable helpers end in subscribeObservable, which
 * subscribes with four lambdas that relay onSubscribe, onNext, onError and onComplete to a
 * DisposableSingleObserver. subscribeFlowable and subscribeCompletable do the same for
 * BaseSubscriber and DisposableObserverBase but add no schedulers. Each call returns the
 * Disposable of its lambda subscriber, and a null observer is allowed: the chain still runs and
 * its signals are dropped.
 */
package com.pelrorex.tryfits.common.rxjava;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class RxHelper {

    public static <T> ObservableTransformer<T, T> applySingleSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the subscription and source work to io, and observeOn delivers
                // every signal on the main thread. unsubscribeOn runs disposal on io, so
                // cancelling from the main thread does not do that work there.
                return upstream.unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Same scheduling as applySingleSchedulers, applied to a Flowable; here observeOn also
     * requests items from upstream in bounded batches.
     */
    public static <T> FlowableTransformer<T, T> applyFlowableSchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(@NonNull Flowable<T> upstream) {
                return upstream.unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** subscribe observable */
    public static <T> Disposable subscribeSingle(SingleSource<T> single, DisposableSingleObserver<T> observer) {
        // The Single is turned into an Observable, so the observer gets one onNext followed by
        // onComplete, or only onError.
        return subscribeObservable(
                Single.wrap(single).toObservable().unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    public static <T> Disposable subscribeSingleWithRetry(SingleSource<T> single,
            Function<? super Observable<Throwable>, ? extends ObservableSource<?>> handler,
            DisposableSingleObserver<T> observer) {
        // retryWhen sits before the schedulers, so each resubscription the handler triggers, for
        // example after a timer from ObservableRetryWithDelay, also runs on io. Only the final
        // error reaches the observer.
        return subscribeObservable(
                Single.wrap(single).toObservable().retryWhen(handler).unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * With no items, the observer gets only onComplete.
     */
    public static <T> Disposable subscribeValues(DisposableSingleObserver<T> observer, T... items) {
        return subscribeObservable(Observable.fromArray(items).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * Iteration happens on io because of subscribeOn, so a slow Iterable does not run on the main
     * thread.
     */
    public static <T> Disposable subscribeIterable(Iterable<T> iterable, DisposableSingleObserver<T> observer) {
        return subscribeObservable(Observable.fromIterable(iterable).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * An exception from the mapper ends the chain with onError, and no later items are emitted.
     */
    public static <T, R> Disposable subscribeIterableMapped(Iterable<T> iterable, Function<T, R> mapper, DisposableSingleObserver<R> observer) {
        return subscribeObservable(Observable.fromIterable(iterable).map(mapper).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * Filtering runs after mapping, so the predicate sees mapped values.
     */
    public static <T, R> Disposable subscribeIterableMappedFiltered(Iterable<T> iterable, Function<T, R> mapper, Predicate<R> filter, DisposableSingleObserver<R> observer) {
        return subscribeObservable(Observable.fromIterable(iterable).map(mapper).filter(filter).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * Emits a single 0L after the delay, then completes.
     */
    public static Disposable subscribeTimer(long delay, TimeUnit unit, DisposableSingleObserver<Long> observer) {
        return subscribeObservable(Observable.timer(delay, unit).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    /**
     * The first tick waits the same delay as the period. The sequence never completes, so it runs
     * until disposed.
     */
    public static Disposable subscribeInterval(long delay, TimeUnit unit, DisposableSingleObserver<Long> observer) {
        return subscribeIntervalRange(delay, delay, unit, observer);
    }

    public static Disposable subscribeIntervalRange(long initialDelay, long intervalDelay, TimeUnit unit, DisposableSingleObserver<Long> observer) {
        // Ticks count up from 0L and are timed on the computation scheduler by default, so
        // subscribeOn(io) does not move them.
        return subscribeObservable(Observable.interval(initialDelay, intervalDelay, unit)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    public static <T> Disposable subscribeFiltered(Iterable<T> source, Predicate<T> filter, DisposableSingleObserver<T> observer) {
        return subscribeObservable(Observable.fromIterable(source).filter(filter)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), observer);
    }

    public static Disposable subscribeCompletable(Completable s, DisposableObserverBase observer) {
        // No schedulers are applied, so s runs on whatever threads it is already set up with.
        return s.doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // doOnSubscribe hands the disposable to the observer, which stores it, so dispose
                // on the observer also cancels s.
                handleSubscribe((Disposable) o);
            }

            public void handleSubscribe(Disposable disposable) throws Exception {
                if (observer != null) {
                    observer.onSubscribe(disposable);
                }
            }
        })
        .subscribe(new Action() {
            @Override
            public void run() throws Exception {
                if (observer != null) {
                    observer.onComplete();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) throws Exception {
                if (observer != null) {
                    observer.onError(throwable);
                }
            }
        });
    }

    public static <T> Disposable subscribeFlowable(Flowable<T> source, BaseSubscriber<T> observer) {
        // No schedulers are added here; the Flowable runs on the threads its own operators choose.
        return source.subscribe(new Consumer<T>() {
            @Override
            public void accept(@NonNull T o) throws Exception {
                if (observer != null) {
                    observer.onNext(o);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(@NonNull Throwable throwable) throws Exception {
                if (observer != null) {
                    observer.onError(throwable);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                if (observer != null) {
                    observer.onComplete();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                handleSubscribe((Subscription) o);
            }

            public void handleSubscribe(@NonNull Subscription subscription) throws Exception {
                // Requesting Long.MAX_VALUE before the observer sees the subscription makes demand
                // unbounded, so the source is never held back by backpressure, and further
                // requests from the observer add nothing.
                subscription.request(Long.MAX_VALUE);
                if (observer != null) {
                    observer.onSubscribe(subscription);
                }
            }
        });
    }

    public static <T> Disposable subscribeObservable(Observable<T> source, DisposableSingleObserver<T> observer) {
        // The onSubscribe lambda passes the lambda subscriber's own disposable to the observer, so
        // disposing the observer and disposing the returned Disposable cancel the same chain.
        return source.subscribe(new Consumer<T>() {
            @Override
            public void accept(@NonNull T o) throws Exception {
                if (observer != null) {
                    observer.onNext(o);
                }
            }
        }, new Consumer() {
            // Because an error consumer is always given, an error is not treated as unhandled even
            // when observer is null; it is simply dropped.
            @Override
            public void accept(@NonNull Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(@NonNull Throwable throwable) throws Exception {
                if (observer != null) {
                    observer.onError(throwable);
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                if (observer != null) {
                    observer.onComplete();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                handleSubscribe((Disposable) o);
            }

            public void handleSubscribe(@NonNull Disposable disposable) throws Exception {
                if (observer != null) {
                    observer.onSubscribe(disposable);
                }
            }
        });
    }

    public static <T> Disposable subscribeSources(DisposableSingleObserver<T> subscriber, Iterable<? extends ObservableSource<? extends T>> sources) {
        // concat subscribes to each source only after the previous one completes, so items arrive
        // in source order, and an error in one source stops the rest.
        return subscribeObservable(Observable.concat(sources).unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    public static <T> Disposable subscribeSourcesArray(DisposableSingleObserver<T> subscriber, ObservableSource<? extends T>... sources) {
        return subscribeObservable(Observable.concatArray(sources).unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    public static <T, R> Disposable subscribeFlatMapped(Iterable<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper, DisposableSingleObserver<R> subscriber) {
        // flatMap subscribes to every mapped source as it is produced and merges them, so items
        // from different sources can interleave in any order.
        return subscribeObservable(Observable.fromIterable(source).flatMap(mapper)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    public static <T> Disposable subscribeNested(DisposableSingleObserver<T> subscriber, ObservableSource<? extends ObservableSource<? extends T>> nestedSource) {
        // Inner sources are taken from nestedSource one at a time, and each runs to completion
        // before the next one starts.
        return subscribeObservable(Observable.concat(nestedSource)
                        .unsubscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    public static <T> Disposable subscribeMergeArray(DisposableSingleObserver<T> subscriber, ObservableSource<? extends T>... sources) {
        // Unlike subscribeSourcesArray, mergeArray subscribes to all sources at once, so their
        // items interleave, and the first error ends the merge.
        return subscribeObservable(Observable.mergeArray(sources)
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), subscriber);
    }
}
