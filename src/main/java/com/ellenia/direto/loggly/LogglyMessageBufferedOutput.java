package com.ellenia.direto.loggly;

import com.cookpad.puree.async.AsyncResult;
import com.cookpad.puree.outputs.OutputConfiguration;
import com.cookpad.puree.outputs.PureeBufferedOutput;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Buffers log events and sends them to Loggly in bulk, tagged with platform, app version and
 * brand.
 */
public class LogglyMessageBufferedOutput extends PureeBufferedOutput {
  private HttpsLogglyClient client;

  public LogglyMessageBufferedOutput(String url) {
    client = new HttpsLogglyClient(url);

    // Stays as the bare prefix "app-v" if the package info lookup throws.
    String appVersionName = "app-v";

    try {
      appVersionName = "app-v".concat(DeliveryApplication.getInstance().getPackageManager().getPackageInfo(
          DeliveryApplication.getInstance().getPackageName(), 0
      ).versionName);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }

    client.setTags("android", appVersionName, "brand-" + DeliveryApplication.getInstance().getString(R.string.BRAND));
  }

  @Override
  public final OutputConfiguration a(OutputConfiguration outputConfiguration) {
    // Buffer settings set on the object Puree passes in: 60000, 30 and 3 in fields a, b and c.
    outputConfiguration.a = 60000;
    outputConfiguration.b = 30;
    outputConfiguration.c = 3;
    return outputConfiguration;
  }

  @Override
  public final void a(JsonArray events, final AsyncResult result) {
    HttpsLogglyClient fullyInitializedClient = this.client;

    ILogglyClient.Callback callback = new ILogglyClient.Callback() {
      @Override
      public final void onSuccess() {
        result.a();
      }

      @Override
      public final void onFailure() {
        result.b();
      }
    };

    // An empty batch makes no request, and neither result callback is ever called for it.
    if (events.a.size() == 0) {
      return;
    }
    // Sends the events as newline-separated JSON objects, and reports the outcome back through the
    // callback.
    fullyInitializedClient.api.logBulk(fullyInitializedClient.token, fullyInitializedClient.tags,
        new JsonObjectsNewLineSeparated(events))
        .a(new HttpsLogglyClient$2(fullyInitializedClient, callback));
  }

  @Override
  public final String c() {
    return "loggly";
  }

  /**
   * Returns "" for a null throwable, otherwise the full printed stack trace.
   */
  static String stackTraceToString(Throwable e) {
    if (e == null) return "";
    StringWriter sw = new StringWriter();
    ThrowableExtension.printStackTrace(e, new PrintWriter(sw));
    return sw.toString();
  }
}
