/*
 * Application subclass that, when onCreate runs on the main looper, publishes the static instance,
 * injects itself through the Dagger component, plants a debug tree, a Crashlytics tree and a
 * Loggly tree, exposes remote config on the main thread, and creates notification channels.
 * getWebservices lazily builds a Retrofit service over one caching OkHttp client, and
 * addRequestHeaders stamps every request with device id, app version and the stored user token.
 * setBaseUrl drops the built service so that the next getWebservices call rebuilds it against the
 * new URL while reusing the same client.
 */
package com.ellenia.direto.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.multidex.MultiDex;

import android.util.Log;
import com.crashlytics.android.Crashlytics;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.components.AppComponent;
import com.ellenia.direto.components.DaggerAppComponent;
import com.ellenia.direto.loggly.BufferedLogglyTree;
import com.ellenia.direto.model.entity.Category;
import com.ellenia.direto.model.remote.RemoteConfig;
import com.ellenia.direto.model.wrapper.GenericResponse;
import com.ellenia.direto.repositories.AppConfigRepository;
import com.ellenia.direto.services.NotificationService;
import com.ellenia.direto.utils.CacheInterceptor;
import com.ellenia.direto.utils.TextHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class DeliveryApplication extends Application {
    /**
     * Null until onCreate runs on the main looper, and AppPreferences depends on it being set.
     */
    private static DeliveryApplication instance;
    private Webservices webservices;
    private OkHttpClient cachingClient;
    private String baseUrl;
    private String siteUrl;
    private boolean playServicesOverride;
    private List<Category> categories;
    /**
     * Remote config values are emitted through an observer on the main thread, so subscribers can
     * touch views directly.
     */
    public Observable<FirebaseRemoteConfig> remoteConfig;
    OkHttpClient okHttpClient;
    AppConfigRepository appConfigRepository;
    public AppComponent appComponent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes from secondary dex files can load during
        // application setup.
        MultiDex.install(this);
    }

    public final AppComponent getAppComponent() {
        return this.appComponent;
    }

    public final boolean isPlayServicesAvailable() {
        // The override forces true; otherwise the availability check must succeed.
        return this.playServicesOverride ||
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    @Override
    public void onCreate() {
        final String LOGGLY_TOKEN = "YOUR_LOGGLY_TOKEN";
        // On any other looper only super.onCreate() runs, and none of the setup below happens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            instance = this;
            appComponent = DaggerAppComponent.create();
            appComponent.inject(this);
            // Call the super's implementation before calling the other parts
            super.onCreate();
            Timber.plant(new Timber.DebugTree() {
                @Override
                protected final String createStackElementTag(StackTraceElement element) {
                    return super.createStackElementTag(element) + ":" + element.getLineNumber();
                }
            });

            // Fabric must be initialised before the next tree can forward logs to Crashlytics.
            Fabric.with(this, new Crashlytics());
            Timber.plant(new Timber.Tree() {
                @Override
                protected final void log(
                        int priority, String tag, String message, Throwable t) {
                    // Only WARN and ERROR reach Crashlytics; lower priorities are dropped.
                    if (priority != Log.WARN &&
                            priority != Log.ERROR) {
                        return;
                    }
                    // Errors with a throwable are recorded as non-fatal exceptions unless they are
                    // unknown-host, socket, SSL or timeout failures, which still reach Crashlytics
                    // below as plain log lines.
                    if (priority == Log.ERROR && t != null &&
                            !(t instanceof UnknownHostException) && !(t instanceof SocketException) &&
                            !(t instanceof SSLException) && !(t instanceof SocketTimeoutException)) {

                        Crashlytics.logException(t);
                    }
                    Crashlytics.log(priority, tag, message);
                }
            });
            Timber.plant(new BufferedLogglyTree(this, LOGGLY_TOKEN));
            this.remoteConfig = new RemoteConfig().configObservable.observeOn(AndroidSchedulers.mainThread());
            NotificationService.createNotificationChannels(this);
            return;
        }
        super.onCreate();
    }

    @SuppressWarnings("unused")
    static final Response addWebpAcceptHeader(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.header("Accept", "image/webp,image/*");
        }
        return chain.proceed(builder.build());
    }

    public static DeliveryApplication getInstance() {
        return instance;
    }

    public final Webservices getWebservices() {
        // Built once and cached until setBaseUrl clears it.
        if (this.webservices == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            if (this.baseUrl == null) {
                this.baseUrl = "https://shop.example/ws/";
            }
            retrofitBuilder = retrofitBuilder.baseUrl(this.baseUrl);

            // The client survives service rebuilds, so the HTTP cache and the interceptors are
            // shared by every base URL.
            if (this.cachingClient == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

                // 10L * 1024 * 1024 gives a 10,485,760-byte disk cache in the app's cache
                // directory.
                Cache cache = new Cache(this.getCacheDir(), 10L * 1024 * 1024);
                CacheInterceptor interceptor = new CacheInterceptor();

                clientBuilder.cache(cache);
                clientBuilder.connectTimeout(10L, TimeUnit.MINUTES);
                clientBuilder.readTimeout(10L, TimeUnit.MINUTES);
                clientBuilder.writeTimeout(10L, TimeUnit.MINUTES);
                // As an application interceptor it runs before the header interceptor that is
                // added after it, on every call, including calls served from the cache.
                clientBuilder.addInterceptor(interceptor);
                // makes sure the preferences read by the header interceptor are loaded
                AppPreferences.getInstance();
                clientBuilder.addInterceptor(chain -> addRequestHeaders(chain));
                // The same interceptor also runs as a network interceptor, which fires only when a
                // request actually goes to the network.
                clientBuilder.addNetworkInterceptor(interceptor);

                this.cachingClient = clientBuilder.build();
            }
            retrofitBuilder = retrofitBuilder.client(cachingClient);

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            gsonBuilder = gsonBuilder.registerTypeAdapterFactory(DeliveryAdapterFactory.create());
            // Dates are parsed and written with a numeric zone offset, such as "+0000".
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            retrofitBuilder = retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));

            // Lets Webservices methods return rx Observables, which registerPushToken composes
            // with schedulers.
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

            this.webservices = retrofitBuilder.build().create(Webservices.class);
        }
        return this.webservices;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // Clearing the service forces the next getWebservices call to rebuild it with the new URL.
        this.webservices = null;
    }

    public final void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public final String getSiteUrl() {
        if (this.siteUrl == null) {
            this.siteUrl = "https://shop.example/";
        }
        return this.siteUrl;
    }

    public final String getUrlScheme() {
        return this.getApplicationContext().getResources().getString(R.string.app_scheme);
    }

    final Response addRequestHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String androidId = Settings.Secure.getString(this
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        builder.header("X-Android-Id", androidId);

        // If the package lookup fails, the User-Agent and X-App-Version headers are left out and
        // the request still proceeds.
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            String userAgentString = "okhttp android-" + TextHelper.firstNonEmpty(Build.VERSION.RELEASE) + " "
                    + TextHelper.firstNonEmpty("com.example.shop") + "-" + versionName;
            builder.header("User-Agent", userAgentString);
            builder.header("X-App-Version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "error trying to get app version");
        }

        String token = AppPreferences.getInstance().getString("token", "");
        // With no stored token the default is an empty string, so no X-User-Token header is sent.
        if (token != null && !token.isEmpty()) {
            builder.header("X-User-Token", token);
        }

        return chain.proceed(builder.build());
    }

    public final Subscription registerPushToken(String token, Subscriber<? super GenericResponse> subscriber) {
        Webservices service = this.getWebservices();
        String brand = this.getString(R.string.BRAND);
        AppPreferences.getInstance();
        // The store id is read under the same "store_id" key as ACTIVE_STORE_ID and sent as a
        // decimal string, for example "0" when none is saved. The brand comes from the resource
        // rather than from getBrand. The returned Subscription lets the caller cancel the call.
        return service.registerPushToken(brand,
                String.valueOf(AppPreferences.getInstance().getLong("store_id", 0L)), token).compose(DefaultSchedulers
                .<GenericResponse>applySchedulers()).subscribe(subscriber);
    }

    public final void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public final List<Category> getCategories() {
        return this.categories;
    }
}
