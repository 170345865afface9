package com.ellenia.direto.utils;

import com.ellenia.direto.interfaces.AddressSecondStepParent;
import com.ellenia.direto.model.entity.Address;

/**
 * Stands in for the parent of a second address step that has none, so the step's calls go
 * nowhere.
 */
public class NoOpsAddressSecondStepParent implements AddressSecondStepParent {
    @Override
    public void disableForm() {
    }

    @Override
    public void enableForm() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void backToLocationList() {
    }

    @Override
    public void onAddressSelected(Address address) {
    }
}
