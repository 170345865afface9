package com.ellenia.direto.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.base.DeliveryImageUrl;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.presenters.PhotoPresenter;
import com.ellenia.direto.utils.StatusBarColor;

import icepick.State;

/**
 * Full-screen photo viewer that loads one image by URL and closes its activity on the close
 * button.
 */
public class PhotoFragment extends BaseFragment {
    /**
     * Restored by Icepick, but setupViews always shows loading again on a new view.
     */
    @State
    boolean isLoading = true;
    @BindView
    ImageView mImageView;
    @BindView
    View mLoading;
    @BindView
    View mCloseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new PhotoPresenter();
    }

    @Override
    protected void setupViews() {
        // The status bar is set to black to match the full-screen image background.
        StatusBarColor.set(requireAppCompatActivity(), ContextCompat.c(requireAppCompatActivity(), R.color.black), false);
        // Arguments must contain "image_url"; there is no null check on the arguments bundle.
        String photoUrl = q.getString("image_url");
        showLoading();
        Glide.with(this)
                .load(new DeliveryImageUrl(photoUrl))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void a(Drawable resource) {
                        hideLoading();
                        mImageView.setImageDrawable(resource);
                    }
                });
    }

    @OnClick
    public void onCloseClicked(View view) {
        requireAppCompatActivity().finish();
    }

    @Override
    public void showLoading() {
        isLoading = true;
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(String message) {

    }
}
