/*
 * CoordinatorLayout behavior for a floating action button that keeps it clear of a Snackbar and of
 * a bottom sheet hosted in a NestedScrollView. layoutDependsOn raises maxOffset to the sheet
 * dimension while the sheet view is visible. onDependentViewChanged subtracts maxOffset when
 * lifting the button above a Snackbar, and it installs a sheet callback that hides the button
 * while the sheet is open and shows it again afterwards. maxOffset and sheetWasVisible are shared
 * by these callbacks and are reset when the sheet closes.
 */
package com.ellenia.direto.behaviors;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.ellenia.burgerEBeerSorocaba.R;

public class LastOrderBehavior extends CoordinatorLayout.Behavior<View> {

    private int maxOffset;
    private boolean sheetWasVisible;

    @SuppressWarnings("unused")
    public LastOrderBehavior(Context context, AttributeSet attrs) {
        // NOOP
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View floatingActionButton, View dependency) {
        boolean result = false;
        if (dependency instanceof Snackbar.SnackbarLayout) {
            // Leaves maxOffset unchanged unless it is negative, so a Snackbar alone adds no
            // offset.
            maxOffset = Math.max(0, maxOffset);
            result = true;
        } else if (dependency instanceof NestedScrollView &&
                dependency.getVisibility() == View.VISIBLE) {
            result = true;
            maxOffset = Math.max(
                    dependency.getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.last_order_sheet_floating_action),
                    maxOffset
            );
        }
        // Any NestedScrollView counts as a dependency even when hidden, so its changes still reach
        // onDependentViewChanged.
        return result || dependency instanceof NestedScrollView;
    }

    @Override
    public final boolean onDependentViewChanged(
            CoordinatorLayout parent,
            final View child,
            View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            // With a 48px Snackbar at translation 0 and maxOffset 56, min(0, 0 - 48) - 56 gives
            // -104, and once the Snackbar has slid fully out the button rests at -56.
            float translationY =
                    Math.min(0, dependency.getTranslationY() - dependency.getHeight()) - maxOffset;
            child.setTranslationY(translationY);
        } else if (dependency instanceof NestedScrollView) {
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(dependency);
            // Registered again on every dependency change, and each call replaces the previous
            // callback.
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public final void onStateChanged(View bottomSheet, int state) {
                    // Any state but collapsed and hidden hides the button.
                    if (state != BottomSheetBehavior.STATE_COLLAPSED && state != BottomSheetBehavior.STATE_HIDDEN) {
                        // Records whether the button was showing before the sheet opened, so that
                        // closing the sheet only brings it back if it was.
                        sheetWasVisible = child.getVisibility() == View.VISIBLE || sheetWasVisible;
                        ((FloatingActionButton) child).hide();
                    } else if (sheetWasVisible) {
                        ((FloatingActionButton) child).show();
                        // A hidden sheet returns the button to its resting place, while a
                        // collapsed sheet keeps it lifted by the same dimension that
                        // layoutDependsOn used.
                        if (state == BottomSheetBehavior.STATE_HIDDEN) {
                            child.setTranslationY(0);
                            maxOffset = 0;
                        } else {
                            child.setTranslationY(-child.getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.last_order_sheet_floating_action));
                        }
                    } else {
                        // The button was never shown, so the offset is cleared and later Snackbars
                        // are not lifted by it.
                        maxOffset = 0;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
        return true;
    }
}
