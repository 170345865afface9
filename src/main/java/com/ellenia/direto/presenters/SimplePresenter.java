package com.ellenia.direto.presenters;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.interfaces.presenters.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter of one view (its fragment). Work on the view goes through runOnView, which runs it
 * on the main thread once the view's widgets exist, and drops it once the presenter is destroyed.
 * LiveData observed with this presenter as owner follows the fragment's lifecycle.
 */
public abstract class SimplePresenter<V> implements BasePresenter, LifecycleOwner {
    public V view;
    public final DeliveryApplication app = DeliveryApplication.getInstance();
    public final DeliveryApplication application = app;
    public final Context context = app;
    /**
     * Bound to the main looper, so posted work always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled only from main-thread posts and drained in arrival order once the view is ready.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean viewReady;
    private boolean destroyed;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        this.view = (V) view;
    }

    @Override
    public void onCreate(Bundle savedState) {
    }

    @Override
    public void onRestoreState(Bundle arguments) {
    }

    @Override
    public void onViewReady() {
        viewReady = true;
        // Copied and cleared before running, so an action that calls runOnView does not change the
        // list being walked.
        List<Runnable> actions = new ArrayList<>(pending);
        pending.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    @Override
    public void onViewDestroyed() {
        // From here on work queues again until the next onViewReady.
        viewReady = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        pending.clear();
        // A null token removes every post of this handler, so nothing queued runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The view, as some presenters name it.
     */
    public V getMView() {
        return view;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Needs attachView first, with a view that is a LifecycleOwner (the fragment).
        return ((LifecycleOwner) view).getLifecycle();
    }

    public void runOnUi(Runnable action) {
        runOnView(action);
    }

    public void runOnUiSafely(Runnable action) {
        runOnView(action);
    }

    public void runOnUiThread(Runnable action) {
        runOnView(action);
    }

    public void whenViewAttached(Runnable action) {
        runOnView(action);
    }

    /**
     * Runs the action on the main thread once the view's widgets exist; runOnUi, runOnUiSafely,
     * runOnUiThread and whenViewAttached are other names of it.
     */
    public void runOnView(Runnable action) {
        // Runs at once only when nothing is pending, so an action never overtakes earlier queued
        // ones.
        if (Looper.myLooper() == Looper.getMainLooper() && viewReady && pending.isEmpty() && !destroyed) {
            action.run();
            return;
        }
        // Checked again when the post runs, since the view or the presenter may have changed in
        // between.
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (viewReady) {
                action.run();
            } else {
                pending.add(action);
            }
        });
    }
}
