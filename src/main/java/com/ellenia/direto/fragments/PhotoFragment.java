/*
 * Shows one image full screen from the "image_url" argument, with a black status bar. The loading
 * view stays visible until Glide delivers the drawable. Tapping close finishes the whole activity,
 * not just this fragment.
 */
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
import com.bumptech.glide.request.transition.Transition;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.base.DeliveryImageUrl;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.presenters.PhotoPresenter;
import com.ellenia.direto.utils.StatusBarColor;

import icepick.State;

public class PhotoFragment extends BaseFragment {
    /**
     * Set by showLoading and hideLoading, and saved by Icepick across recreation.
     */
    @State
    boolean isLoading = true;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.loading)
    View mLoading;
    @BindView(R.id.close)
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
        StatusBarColor.setColor(requireAppCompatActivity(), ContextCompat.getColor(requireAppCompatActivity(), R.color.black), false);
        // Arguments must be present, or this throws. The URL is wrapped in DeliveryImageUrl before
        // Glide loads it.
        String photoUrl = getArguments().getString("image_url");
        showLoading();
        // Glide.with(this) ties the request to the fragment's lifecycle. Only onResourceReady is
        // overridden, so if the load fails the loading view stays up.
        Glide.with(this)
                .load(new DeliveryImageUrl(photoUrl))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        hideLoading();
                        mImageView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * The binding class wires this to the close view and passes the clicked view, which is not
     * used here.
     */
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
