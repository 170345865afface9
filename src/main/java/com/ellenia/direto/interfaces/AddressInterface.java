package com.ellenia.direto.interfaces;

import com.ellenia.direto.model.entity.Address;

/**
 * A tab of the address picker: it knows its parent and hands back the address the user chose.
 */
public interface AddressInterface {
    /**
     * The host that the tab reports retries and empty states to.
     */
    void setParent(AddressParentInterface parent);

    /**
     * Returns the chosen address to the screen that opened the picker.
     */
    void onAddressSelected(Address address);
}
