package com.ellenia.direto.model.entity;

/**
 * What the screens need of the chosen store, whether the full {@link Store} or the kept
 * {@link BasicStore}. A Java interface, so that its implementers can keep the public fields Java
 * callers read (store.id) while Kotlin callers use the getters as properties (store.id).
 */
public interface BasicStoreInterface {
    long getId();

    String getEncodedName();

    String getPrimaryColor();

    /**
     * Nullable: null when the store sent no age alert setting.
     */
    Boolean getAgeAlert();
}
