package com.ellenia.direto.components;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.model.entity.BasicStore;
import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.model.entity.User;
import com.ellenia.direto.repositories.StoreRepository;
import com.ellenia.direto.repositories.UserRepository;
import com.ellenia.direto.utils.CachedLiveData;

import dagger.Module;
import dagger.Provides;

/**
 * What has no injectable constructor of its own.
 */
@Module
public class AppModule {
    @Provides
    static AppPreferences appPreferences() {
        // The provider has no scope, but it returns the shared instance, so every injection site
        // sees the same preferences.
        return AppPreferences.getInstance();
    }

    @Provides
    static Webservices webservices() {
        return DeliveryApplication.getInstance().getWebservices();
    }

    @Provides
    static LiveData<User> user(UserRepository userRepository) {
        return userRepository.getCurrentUser();
    }

    /**
     * The logged-in user as it is when asked for; an empty one when nobody is logged in.
     */
    @Provides
    static User currentUser(UserRepository userRepository) {
        // This is a snapshot taken at injection time. A login or logout afterwards does not change
        // the object already injected, whereas the LiveData above does follow it.
        User user = userRepository.getCurrentUser().getValue();
        return user != null ? user : new User();
    }

    /**
     * The chosen store, kept for the observers that come later.
     */
    @Provides
    static CachedLiveData<Store> cachedStore(StoreRepository storeRepository) {
        // The provider has no scope, so each injection site gets its own wrapper around the
        // repository's store.
        return new CachedLiveData<>(storeRepository.getActiveStore());
    }

    /**
     * The chosen store as the screens that need only its summary see it, kept for later observers.
     */
    @Provides
    static CachedLiveData<BasicStore> cachedBasicStore(StoreRepository storeRepository) {
        return new CachedLiveData<>(storeRepository.observeStore());
    }
}
