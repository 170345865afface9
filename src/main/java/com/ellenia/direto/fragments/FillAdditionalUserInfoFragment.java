/*
 * Reuses the second sign-up step with its own presenter and toolbar title, and takes the fields to
 * fill from the launching activity's intent.
 */
package com.ellenia.direto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.interfaces.presenters.BasePresenter;
import com.ellenia.direto.presenters.FillAdditionalUserInfoPresenter;

public class FillAdditionalUserInfoFragment extends SignUpSecondStepFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads missing_fields before the superclass builds the view; without that extra,
        // invalidFields keeps its existing value.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("missing_fields")) {
            invalidFields = extras.getString("missing_fields");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns FillAdditionalUserInfoPresenter in place of the superclass's choice.
     */
    @Override
    protected final BasePresenter createPresenter() { return new FillAdditionalUserInfoPresenter();}

    /**
     * The toolbar title of this screen, in place of the sign-in second step's.
     */
    @Override
    protected final String toolbarTitle() {return getResources().getString(R.string.fill_additional_user_info_information);}

}
