/*
 * Static helpers for the app: a clickable span over part of a text, a device description filled
 * into the login_description string, emulator and demo-class checks, null handling, turning
 * objects into string-keyed maps, an RxJava filter, HTML wrapping, accent stripping,
 * layout-listener removal and a short vibration. toMap serialises an object with a shared Gson
 * instance, created lazily, and jsonToMap turns the resulting tree into nested maps. flattenMap
 * turns nested maps into one level with bracketed keys.
 */
package com.ellenia.direto.utils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryAdapterFactory;
import com.ellenia.direto.base.DeliveryApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class Utils {
    
    /**
     * Created on the first toMap call and then reused, so the DeliveryAdapterFactory adapters are
     * registered only once.
     */
    private static Gson gson;

    /**
     * Only the first occurrence of linkedText is spanned, and null is returned when it is absent.
     * For "Read the terms" with "terms", the span covers 9 to 14. Exclusive-exclusive means text
     * typed at either edge does not become part of the link.
     */
    public static SpannableString linkSpan(final String text, final String linkedText, ClickSpan.OnClickListener listener) {
        ClickSpan clickSpan = new ClickSpan(listener);
        int start = text.indexOf(linkedText);
        int end = start + linkedText.length();
        if (start == -1) {
            return null;
        }
        SpannableString spannedText = SpannableString.valueOf(text);
        spannedText.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }

    public static String describeDevice() {
        // Date and time are formatted in the default locale's medium style.
        String currentDate = SimpleDateFormat.getDateInstance().format(new Date());
        String currentTime = SimpleDateFormat.getTimeInstance().format(new Date());
        return DeliveryApplication.getInstance().getApplicationContext().getResources()
                .getString(R.string.login_description, Build.MANUFACTURER, Build.MODEL, currentDate, currentTime);
    }

    /**
     * Whether the app runs on the SDK's emulator, which has no real location fix.
     */
    public static boolean isEmulator() {
        // A match on any one of these build values is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.PRODUCT.contains("sdk");
    }

    public static boolean isDemoInstalled() {
        try {
            // The class is looked up by name in the app's class loader. Any exception, such as
            // ClassNotFoundException, means it is not installed.
            DeliveryApplication.getInstance().getClassLoader().loadClass("com.ellenia.demo.espresso.MyLocationScreen");
            return true;
        }
        catch (Exception ignored) {
            return false;
        }
    }

    public static <T> T coalesce(T ... values) {
        for (T item : values) {
            if (item != null) {
                return item;
            }
        }

        // If every value is null, or no values are passed, the RuntimeException is only logged
        // through Timber and not thrown, so callers still receive null.
        Timber.e(new RuntimeException("Utils.coalesce(...) must have at least one parameter not null"), "");

        return null;
    }

    public static <T> String toStringOrEmpty(T possibleNull) {
        if (possibleNull == null) {
            return "";
        }
        else {
            return String.valueOf(possibleNull);
        }
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    

    public static Map<String, Object> flattenMap(String previousKey, Map<String, Object> json) {
        Map<String, Object> map = new ArrayMap<>(json.size());
        for (String key : json.keySet()) {
            String concatenatedKey = key;

            // Top-level keys are kept as they are. Deeper keys have their first bracket-free part
            // wrapped in brackets and are appended to the parent key, so
            // {"user":{"address":{"city":"X"}}} gives "user[address][city]" and "items[0]" under
            // "order" gives "order[items][0]". Only Map values recurse. Lists and other values are
            // stored as they are, and a later key with the same flattened name overwrites an
            // earlier one.
            if (!isNullOrEmpty(previousKey)) {
                // Add brackets
                concatenatedKey = previousKey + key.replaceFirst("([^\\[\\]]+)(\\[?.*)", "[$1]$2");
            }

            if (json.get(key) instanceof Map) {
                Map<String, Object> recursiveResult = flattenMap(concatenatedKey, (Map<String, Object>) json.get(key));
                for (String innerKey : recursiveResult.keySet()) {
                    map.put(innerKey, recursiveResult.get(innerKey));
                }
            }
            else {
                map.put(concatenatedKey, json.get(key));
            }
        }
        return map;
    }

    public static Map<String, Object> toMap(Object object) {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapterFactory(DeliveryAdapterFactory.create()).create();
        }

        // Serialising first lets the registered adapters decide the field names and values before
        // the tree is read back into maps.
        return jsonToMap(gson.toJsonTree(object));
    }

    private static Map<String, Object> jsonToMap(JsonElement json) {
        Map<String, Object> map = new ArrayMap<>();
        // The element must be a JSON object, or getAsJsonObject throws IllegalStateException. A
        // nested array value reaches this line through recursion and throws the same way.
        for (Map.Entry<String, JsonElement> elem : json.getAsJsonObject().entrySet()) {
            if (elem.getValue() instanceof JsonPrimitive) {
                // Primitives are stored as their string form, so the number 2 becomes "2" and true
                // becomes "true".
                map.put(elem.getKey(), elem.getValue().getAsString());
            }
            else {
                map.put(elem.getKey(), jsonToMap(elem.getValue()));
            }
        }
        return map;
    }

    

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Meant for flatMap. The condition is captured once, when the function is built: if it is
     * true, every item is swallowed and an empty Observable is returned, and if it is false, each
     * item is passed on unchanged.
     */
    public static <T> Func1<T, ? extends Observable<T>> onlyIfNotEmpty(boolean condition) {
        return new Func1<T, Observable<T>>() {
            @Override
            public final Observable<T> call(T s) {
                if (condition) {
                    return Observable.empty();
                }
                else {
                    return Observable.just(s);
                }
            }
        };
    }

    public static String wrapHtml(String fragment) {
        return "<html><body>" + fragment + "</body></html>";
    }

    public static String stripAccents(String text) {
        // NFD splits "ã" into "a" plus a combining mark, which the non-ASCII filter then removes,
        // so "São" becomes "Sao". Non-ASCII characters that do not decompose, such as "ß", are
        // removed entirely.
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // Below API 16 only the older, deprecated method name exists. Both versions remove the
        // same listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            @SuppressWarnings("deprecation")
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public static void vibrate(){
        Vibrator vibrator = (Vibrator)DeliveryApplication.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 150 milliseconds. The app needs the VIBRATE permission for this call.
        vibrator.vibrate(150);
    }


}
