package com.ellenia.direto.base;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Server calls run on the io threads and deliver their results on the main thread.
 */
public final class DefaultSchedulers {
    private DefaultSchedulers() {
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // Apply it with compose(). The whole upstream subscribes on io, and only what comes after
        // moves to the main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
