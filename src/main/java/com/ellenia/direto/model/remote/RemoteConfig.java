/*
 * Sets up Firebase Remote Config. The instance is obtained once on an IO thread and cached. The
 * constructor's subscriber then applies settings, sets defaults parsed from an XML resource,
 * fetches remote values and activates them, in that order inside one callback. Failures to get the
 * instance are only logged.
 */
package com.ellenia.direto.model.remote;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RemoteConfig {

  /**
   * 300 seconds is the age after which fetch asks the server again instead of using cached values.
   */
  public static final Long cacheExpirationSeconds = 5 * 60L;

  /**
   * The config instance is obtained on a background scheduler, and the result is cached.
   */
  public final Observable<FirebaseRemoteConfig> configObservable = Observable
      .fromCallable((Callable<FirebaseRemoteConfig>) FirebaseRemoteConfig::getInstance)
      .subscribeOn(Schedulers.io())
      .cache();

  public RemoteConfig() {
    configObservable.subscribe(config -> {
      FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
      configSettingsBuilder.setDeveloperModeEnabled(false);
      FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
      config.setConfigSettings(configSettings);

      // Defaults
      {
        Map<String, Object> defaultsMap = new HashMap<>();
        try
        {
          XmlResourceParser parser = DeliveryApplication.getInstance().getResources().getXml(R.xml.remote_config_defaults);
          int xmlEventType = parser.getEventType();
          String tagName = null;
          String key = null;
          String value = null;
          // Key and value texts are collected from TEXT events under those tags and put into the
          // map when the entry tag closes; an entry with key a and value b yields a→b. Any end tag
          // clears tagName, so text outside key or value is ignored, and a later duplicate key
          // overwrites an earlier one.
          for (; xmlEventType != XmlResourceParser.END_DOCUMENT; xmlEventType = parser.next())
          {
            if (xmlEventType == XmlResourceParser.START_TAG)
            {
              tagName = parser.getName();
            }
            else if (xmlEventType == XmlResourceParser.END_TAG)
            {
              if (("entry".equals(parser.getName())) && (key != null) && (value != null))
              {
                defaultsMap.put(key, value);
                key = null;
                value = null;
              }
              tagName = null;
            }
            else if (xmlEventType == XmlResourceParser.TEXT)
            {
              if ("key".equals(tagName)) {
                key = parser.getText();
              } else if ("value".equals(tagName)) {
                value = parser.getText();
              }
            }
          }
          config.setDefaults(defaultsMap);
        }
        catch (Exception e)
        {
          // A parse error skips setDefaults, so none of the entries read so far are applied.
          Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.", e);
        }
      }

      // Activation runs when the fetch completes, whether it succeeded or failed.
      config.fetch(cacheExpirationSeconds).addOnCompleteListener(task -> activate(config));

    }, e -> Timber.e(e, ""));
  }

  static final void activate(FirebaseRemoteConfig config) {
    config.activateFetched();
  }
}
