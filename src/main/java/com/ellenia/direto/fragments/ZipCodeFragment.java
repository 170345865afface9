/*
 * Drives an address lookup in two steps: the user types a zip code, which is handed to
 * ZipCodePresenter. The flow may then move to a second step, hosted as a child
 * AddressSecondStepFragment in second_step_container while the zip-entry container is hidden. The
 * current step, the address, the complete-form flag and loading visibility are kept in Icepick
 * @State fields, so setupViews can rebuild the same screen after recreation. Choosing an address
 * ends the hosting activity with RESULT_OK and the address as a result extra.
 */
package com.ellenia.direto.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.BaseFragment;
import com.ellenia.direto.base.IntentsFactory;
import com.ellenia.direto.interfaces.AddressInterface;
import com.ellenia.direto.interfaces.AddressParentInterface;
import com.ellenia.direto.interfaces.AddressSecondStepParent;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.presenters.ZipCodePresenter;
import com.ellenia.direto.utils.OtherStoreRedirectDialog;

import icepick.State;

import java.lang.ref.WeakReference;

public class ZipCodeFragment extends BaseFragment implements AddressInterface, AddressSecondStepParent {

    /**
     * Which step is visible; stored in mStep and read by setupViews to decide what to restore.
     */
    protected enum CURRENT_STEP {
        FIRST,
        SECOND
    }

    /**
     * Held weakly so this fragment does not keep the parent alive; set only through setParent.
     */
    private WeakReference<AddressParentInterface> addressParentRef;

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.first_step_container)
    View mFirstStepContainer;

    @BindView(R.id.zip)
    EditText mZipView;

    @BindView(R.id.zip_button)
    Button mZipButton;

    @BindView(R.id.dunno_zip_button)
    Button mDunnoZipButton;

    @BindView(R.id.loading)
    View mLoading;

    @BindView(R.id.zip_wrapper)
    TextInputLayout mZipWrapper;

    /**
     * Starts at FIRST; showSecondStep and backToLocationList switch it, and Icepick saves it
     * across recreation.
     */
    @State
    protected CURRENT_STEP mStep = CURRENT_STEP.FIRST;

    @State
    protected boolean mShowCompleteForm;

    /**
     * The address shown in the second step, kept so setupViews can pass it back to showSecondStep
     * after a restore.
     */
    @State
    protected Address mAddress;

    /**
     * Mirrors the loading view's visibility, because the view itself is recreated and would
     * otherwise lose that state.
     */
    @State
    protected boolean mIsLoadingVisible = false;

    @State
    protected String mColor;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        // attachToRoot is false, so the parent is used only for layout parameters and the caller
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_zip_code, rootView, false);

        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        // onSearchZipCodeClick casts getPresenter() to ZipCodePresenter, so the two must stay the
        // same type.
        return new ZipCodePresenter();
    }

    /**
     * The FIRST step goes through backToLocationList, which also removes any child fragment
     * restored into the second-step container. After that, the loading view is set from the saved
     * flag.
     */
    @Override
    protected void setupViews() {
        switch (mStep){
            case SECOND:
                showSecondStep(mAddress, mShowCompleteForm);
                break;
            default:
                backToLocationList();
                break;
        }

        if (mIsLoadingVisible){
            mLoading.setVisibility(View.VISIBLE);
        } else {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        mIsLoadingVisible = true;
        mLoading.setVisibility(View.VISIBLE);
        mZipButton.setEnabled(false);
        mDunnoZipButton.setEnabled(false);
        mZipView.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        mIsLoadingVisible = false;
        mLoading.setVisibility(View.GONE);
        mZipButton.setEnabled(true);
        mDunnoZipButton.setEnabled(true);
        mZipView.setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG).show();
    }

    public void showZipError(String error){
        mZipWrapper.setError(error);
    }

    public void clearZipError(){
        mZipWrapper.setError("");
    }

    /**
     * Passes the field's raw text to the presenter unchanged; any checking and the later error or
     * second-step calls come from there.
     */
    @OnClick({R.id.zip_button})
    public void onSearchZipCodeClick() {
        ZipCodePresenter presenter = (ZipCodePresenter) getPresenter();
        presenter.processZip(mZipView.getText().toString());
    }

    @OnClick(R.id.dunno_zip_button)
    public void onDunnoZipClick(){
        // Opens an external zip-search page through IntentsFactory; this fragment's state is not
        // changed.
        startActivity(IntentsFactory.createZipSearchWebIntent(getActivity(), "http://www.buscacep.correios.com.br/sistemas/buscacep/"));
    }

    /**
     * commitNow removes the child synchronously. A showSecondStep call right after therefore finds
     * an empty container and creates a fresh child instead of reusing the old one.
     */
    @Override
    public void backToLocationList() {
        mStep = CURRENT_STEP.FIRST;
        mFirstStepContainer.setVisibility(View.VISIBLE);

        Fragment secondStep = getChildFragmentManager().findFragmentById(R.id.second_step_container);

        if (secondStep != null)
            getChildFragmentManager().beginTransaction().remove(secondStep).commitNow();
    }

    /**
     * State fields are set first so that a save and restore reproduces this step. If a child
     * already sits in the container, for example one restored by the child FragmentManager, it is
     * kept rather than added twice.
     */
    public void showSecondStep(Address address, boolean showCompleteForm) {
        mStep = CURRENT_STEP.SECOND;
        mShowCompleteForm = showCompleteForm;
        mAddress = address;

        mFirstStepContainer.setVisibility(View.GONE);
        Fragment secondStep = getChildFragmentManager().findFragmentById(R.id.second_step_container);

        if (secondStep == null) {
            // The child receives a copy of this fragment's arguments, so it cannot change the
            // bundle this fragment holds.
            secondStep = AddressSecondStepFragment.Companion.newInstance(
                    getActivity(),
                    mAddress,
                    showCompleteForm,
                    new Bundle(getArguments())
            );
            getChildFragmentManager().beginTransaction().add(R.id.second_step_container,
                    secondStep).commitNow();
        }
    }

    /**
     * Returns the chosen address to the calling activity under the "resultAddress" key and closes
     * it.
     */
    @Override
    public void onAddressSelected(Address address) {
        Intent intent = new Intent();
        intent.putExtra("resultAddress", address);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void setParent(AddressParentInterface addressParentInterface) {
        this.addressParentRef = new WeakReference<>(addressParentInterface);
    }

    /**
     * Shows a dialog naming another merchant; it does not change the step or the loading state.
     */
    public void showOtherStoreRedirect(String merchantName) {
        new OtherStoreRedirectDialog(getActivity(), merchantName).show();
    }
}
