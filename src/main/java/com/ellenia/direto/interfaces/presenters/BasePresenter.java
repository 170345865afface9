package com.ellenia.direto.interfaces.presenters;

import android.os.Bundle;

/**
 * What a BaseFragment tells its presenter about its life.
 */
public interface BasePresenter {
    /**
     * Takes any Object, so the view type a presenter needs is not checked here.
     */
    void attachView(Object view);

    void onCreate(Bundle savedState);

    /**
     * Given the screen's arguments, after onCreate.
     */
    void onRestoreState(Bundle arguments);

    void onViewReady();

    void onViewDestroyed();

    void onDestroy();
}
