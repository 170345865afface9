package com.ellenia.direto.interfaces;

import com.ellenia.direto.model.entity.Address;

/**
 * The tab that hosts the second address step (number and complement): it locks its own controls
 * with the form, shows the form's messages, takes the user back to its first step and receives
 * the confirmed address.
 */
public interface AddressSecondStepParent {
    /**
     * Called while the form works, with enableForm after it, so the tab's controls are locked in
     * step with the form.
     */
    void disableForm();

    void enableForm();

    void showMessage(String message);

    /**
     * Leaves the second step for the tab's first one (its list or its form).
     */
    void backToLocationList();

    void onAddressSelected(Address address);
}
