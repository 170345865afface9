package com.ellenia.direto.components;

import com.ellenia.direto.base.AppPreferences;

import dagger.Module;
import dagger.Provides;

/**
 * What has no injectable constructor of its own.
 */
@Module
public class AppModule {
    @Provides
    static AppPreferences appPreferences() {
        return AppPreferences.getInstance();
    }
}
