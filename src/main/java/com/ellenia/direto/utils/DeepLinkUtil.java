package com.ellenia.direto.utils;

import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.DeliveryApplication;

import java.util.regex.Pattern;

public class DeepLinkUtil {
    private static boolean hasAppScheme(String link) {
        return link.startsWith(DeliveryApplication.getInstance().getUrlScheme() + "://");
    }

    public static boolean isBrandLink(String link) {
        if (!hasAppScheme(link)) {
            return false;
        }

        String urlScheme = DeliveryApplication.getInstance().getUrlScheme();
        String brandName = AppPreferences.getInstance().getBrand(DeliveryApplication.getInstance());
        String appBrandHost = DeliveryApplication.getInstance().getApplicationContext().getResources().getString(R.string.app_brand_host);

        // Exactly one segment after the host; it may be empty.
        Pattern pattern = Pattern.compile("^" + urlScheme + "://" + appBrandHost + "/[^/]*$");
        if (pattern.matcher(link).matches() == false) {
            return false;
        }

        String[] segments = link.split("/");
        return segments[segments.length - 1].equals(brandName);
    }

    public static boolean isStoreLink(String link) {
        if (!hasAppScheme(link)) {
            return false;
        }

        String urlScheme = DeliveryApplication.getInstance().getUrlScheme();
        String brandName = AppPreferences.getInstance().getBrand(DeliveryApplication.getInstance());
        String appStoreHost = DeliveryApplication.getInstance().getApplicationContext().getResources().getString(R.string.app_store_host);

        Pattern pattern = Pattern.compile("^" + urlScheme + "://" + appStoreHost + "/[^/]*/[^/]*$");
        if (pattern.matcher(link).matches() == false) {
            return false;
        }

        String[] segments = link.split("/");
        // Store links carry the brand in the next-to-last segment, before the store segment.
        return segments[segments.length - 2].equals(brandName);
    }

    public static String getLastSegment(String link) {
        String[] segments = link.split("/");

        return segments[segments.length - 1];
    }
}
