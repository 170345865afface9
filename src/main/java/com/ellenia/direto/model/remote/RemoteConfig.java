package com.ellenia.direto.model.remote;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.ellenia.burgerEBeerSorocaba.R;
import com.google.android.gms.internal.config.zzal;
import com.google.android.gms.internal.config.zzv;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Sets up Firebase Remote Config off the main thread: settings, XML defaults, then fetch and
 * activate.
 */
public class RemoteConfig {

  /**
   * Five minutes, so 300 seconds.
   */
  public static final Long cacheExpirationSeconds = 5 * 60L;

  /**
   * The config instance is obtained on a background scheduler, and the result is cached by e().
   */
  public final Observable<FirebaseRemoteConfig> configObservable = Observable
      .fromCallable((Callable<FirebaseRemoteConfig>) FirebaseRemoteConfig::getInstance)
      .b(Schedulers.b())
      .e();

  public RemoteConfig() {
    // Settings are written under the write lock, and config.c() runs only when the flag value
    // actually changes.
    configObservable.a(config -> {
      FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
      configSettingsBuilder.a = false;
      FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings(configSettingsBuilder, (byte) 0);

      config.e.writeLock().lock();
      try
      {
        boolean oldValue = config.c.d;
        boolean newValue = configSettings.a;
        config.c.d = newValue;
        if (oldValue != newValue) {
          config.c();
        }
      } finally {
        config.e.writeLock().unlock();
      }

      // Defaults
      config.e.readLock().lock();

      // Defaults are skipped when the same resource id and the same config.c.b value are already
      // recorded.
      boolean alreadyApplied = false;
      try {
        if ((config.c != null) && (config.c.c != null) && (config.c.c.get("configns:firebase") != null))
        {
          zzal defaultsInfo = config.c.c.get("configns:firebase");
          if ((R.xml.remote_config_defaults == defaultsInfo.a) && (config.c.b == defaultsInfo.b))
          {
            alreadyApplied = true;
            if (Log.isLoggable("FirebaseRemoteConfig", 3)) {
              Log.d("FirebaseRemoteConfig", "Skipped setting defaults from resource file as this resource file was already applied.");
            }
          }
        }
      }
      finally {
        config.e.readLock().unlock();
      }
      if (!alreadyApplied)
      {
        Map<String, Object> defaultsMap = new HashMap<>();
        try
        {
          XmlResourceParser parser = config.d.getResources().getXml(R.xml.remote_config_defaults);
          int xmlEventType = parser.getEventType();
          String tagName = null;
          String key = null;
          String value = null;
          // Parser event codes: 1 ends the document, 2 starts a tag, 3 ends a tag, 4 is text.
          for (; xmlEventType != 1; xmlEventType = parser.next())
          {
            if (xmlEventType == 2)
            {
              tagName = parser.getName();
            }
            else if (xmlEventType == 3)
            {
              // An entry is stored only once both a key and a value have been read, and then both
              // are reset for the next entry.
              if (("entry".equals(parser.getName())) && (key != null) && (value != null))
              {
                defaultsMap.put(key, value);
                key = null;
                value = null;
              }
              tagName = null;
            }
            else if (xmlEventType == 4)
            {
              if ("key".equals(tagName)) {
                key = parser.getText();
              } else if ("value".equals(tagName)) {
                value = parser.getText();
              }
            }
          }
          // Records which resource was applied, so the check above skips it on later runs.
          zzal defaultsInfo = new zzal(R.xml.remote_config_defaults, config.c.b);
          config.c.c.put("configns:firebase", defaultsInfo);
          config.a(defaultsMap, "configns:firebase");
        }
        catch (Exception e)
        {
          // Any parse error drops all defaults, including entries that were already read.
          Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.", e);
        }
      }

      // Fetches with the five-minute cache expiry, then activates once the fetch task completes.
      config.a(cacheExpirationSeconds, new zzv(config.d)).a(task -> activate(config));

    }, e -> Timber.c(e, ""));
  }

  static final void activate(FirebaseRemoteConfig config) {
    config.b();
  }
}
