package com.ellenia.direto.base;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.interfaces.presenters.BasePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import icepick.Icepick;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A screen with a presenter: binds its views, keeps its @State fields across recreation and tells
 * the presenter when the views are ready and when they are gone.
 */
public abstract class BaseFragment extends DeliveryFragment {
    private BasePresenter presenter;
    private Unbinder unbinder;
    private boolean initialized;
    /**
     * Actions queued before the views exist. They are run and cleared in onViewCreated.
     */
    private final List<Function0<Unit>> whenInitialized = new ArrayList<>();

    protected abstract BasePresenter createPresenter();

    public BasePresenter getPresenter() {
        return presenter;
    }

    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public AppCompatActivity requireAppCompatActivity() {
        return (AppCompatActivity) requireActivity();
    }

    /**
     * Creates the presenter once; a screen that needs it before onCreate calls this itself.
     */
    protected void setupPresenter() {
        // Idempotent. If createPresenter returns null, the screen has no presenter and every
        // presenter call is skipped.
        if (presenter == null) {
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @State fields are restored before the presenter is created, so it sees restored values.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setupPresenter();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
            // The presenter gets the arguments here, not the saved state. It gets an empty Bundle
            // when there are none, never null.
            presenter.onRestoreState(getArguments() != null ? getArguments() : new Bundle());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        initUI();
        // Set before the queued actions run, so an action that calls whenInitialized runs at once
        // instead of being queued again.
        initialized = true;
        // The queue is copied and cleared first, so actions run once even if the list changes
        // meanwhile.
        List<Function0<Unit>> actions = new ArrayList<>(whenInitialized);
        whenInitialized.clear();
        for (Function0<Unit> action : actions) {
            action.invoke();
        }
        // Runs last, after the views are set up and the queued actions have run.
        if (presenter != null) {
            presenter.onViewReady();
        }
    }

    /**
     * Sets up the bound views; runs before the presenter may touch them.
     */
    protected void setupViews() {
    }

    public void initUI() {
    }

    /**
     * Runs the action now if the views are set up, or once they are.
     */
    public void whenInitialized(Function0<Unit> action) {
        if (initialized) {
            action.invoke();
        } else {
            whenInitialized.add(action);
        }
    }

    /**
     * Whether the fragment is still on screen, so late callbacks may touch it.
     */
    public boolean isFragmentActive() {
        return isAdded() && !isRemoving() && !isDetached() && getActivity() != null;
    }

    protected void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists, so overrides must cope with absent views.
        onVisibilityChanged(isVisibleToUser);
    }

    /**
     * Told when the screen becomes visible or hidden as a page of a pager.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public void clearCachedViews() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public View getSnackbarAnchor() {
        return getView();
    }

    public void showSnackbar(String message) {
        View anchor = getSnackbarAnchor();
        // With no view to anchor a snackbar, the message falls back to a toast.
        if (anchor == null) {
            showToast(message);
            return;
        }
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbar(String message, String action, View.OnClickListener listener) {
        View anchor = getSnackbarAnchor();
        if (anchor == null) {
            showToast(message);
            return;
        }
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).setAction(action, listener).show();
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String message) {
        showSnackbar(message);
    }

    /**
     * Tells of an error the user can't retry from here.
     */
    public void showError(String message) {
        showMessage(message);
    }

    /**
     * Locks the screen's inputs while its form is being sent; enableForm unlocks them.
     */
    public void disableForm() {
    }

    public void enableForm() {
    }

    /**
     * A message the presenter sends the screen; a screen that shows such messages overrides it.
     */
    public void onMessage(String message) {
    }

    /**
     * Tells of a failed request, with an action that tries it again.
     */
    public void showError(Throwable throwable, Runnable retry) {
        // Late failures on a removed or detached screen are dropped silently.
        if (!isFragmentActive()) {
            return;
        }
        // An IOException gets the network message. Any other throwable gets the generic one.
        String message = getString(throwable instanceof IOException ? R.string.generic_network_error : R.string.generic_error);
        showSnackbar(message, getString(R.string.try_again), v -> retry.run());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so whenInitialized actions wait for the next view.
        initialized = false;
        // The presenter is told while the bound views are still set. Unbinding comes after.
        if (presenter != null) {
            presenter.onViewDestroyed();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
