package com.ellenia.direto.interfaces;

/**
 * The address picker that hosts the tabs.
 */
public interface AddressParentInterface {
    /**
     * Moves on to the next tab, so the user can try another way to give the address.
     */
    void onRetry();

    /**
     * Tells the host that a tab has nothing to offer.
     */
    void onEmptyState();
}
