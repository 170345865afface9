package com.ellenia.direto.base;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * The app's Gson adapters. The models are plain classes that Gson reads by reflection, so no type
 * needs an adapter of its own and every type is left to Gson.
 */
public final class DeliveryAdapterFactory implements TypeAdapterFactory {

    public static TypeAdapterFactory create() {
        return new DeliveryAdapterFactory();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory has no adapter for the type, so Gson tries its
        // other factories.
        return null;
    }
}
