package com.ellenia.direto.components;

import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.presenters.BrandPresenter;
import com.ellenia.direto.services.NotificationService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Hands the repositories and helpers to the classes that ask for them.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(DeliveryApplication application);

    void inject(NotificationService service);

    void inject(BrandPresenter presenter);
}
