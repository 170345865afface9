/*
 * Puree buffered output that sends batches of JSON log events to Loggly over HTTPS. Puree calls
 * configure for its buffer settings, then emit with each batch. emit posts the batch as
 * newline-separated JSON objects through the client and reports the outcome back through the
 * AsyncResult. The client is tagged once at construction with platform, app version and brand.
 */
package com.ellenia.direto.loggly;

import com.cookpad.puree.async.AsyncResult;
import com.cookpad.puree.outputs.OutputConfiguration;
import com.cookpad.puree.outputs.PureeBufferedOutput;
import com.ellenia.burgerEBeerSorocaba.R;
import com.ellenia.direto.base.DeliveryApplication;
import com.google.gson.JsonArray;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogglyMessageBufferedOutput extends PureeBufferedOutput {
  private HttpsLogglyClient client;

  public LogglyMessageBufferedOutput(String url) {
    client = new HttpsLogglyClient(url);

    // If reading the package version fails, the tag stays the bare prefix "app-v"; with
    // versionName "2.1" it becomes "app-v2.1".
    String appVersionName = "app-v";

    try {
      appVersionName = "app-v".concat(DeliveryApplication.getInstance().getPackageManager().getPackageInfo(
          DeliveryApplication.getInstance().getPackageName(), 0
      ).versionName);
    } catch (Exception e) {
      e.printStackTrace();
    }

    client.setTags("android", appVersionName, "brand-" + DeliveryApplication.getInstance().getString(R.string.BRAND));
  }

  @Override
  public final OutputConfiguration configure(OutputConfiguration outputConfiguration) {
    // Buffer settings set on the object Puree passes in: flush every 60000 ms, 30 logs a request,
    // 3 retries.
    outputConfiguration.setFlushIntervalMillis(60000);
    outputConfiguration.setLogsPerRequest(30);
    outputConfiguration.setMaxRetryCount(3);
    return outputConfiguration;
  }

  @Override
  public final void emit(JsonArray events, final AsyncResult result) {
    ILogglyClient.Callback callback = new ILogglyClient.Callback() {
      @Override
      public final void onSuccess() {
        result.success();
      }

      @Override
      public final void onFailure() {
        result.fail();
      }
    };

    // An empty batch returns here, so no request is sent for it.
    if (events.size() == 0) {
      return;
    }
    client.api.logBulk(client.token, client.tags,
        new JsonObjectsNewLineSeparated(events))
        .enqueue(client.bulkCallback(callback));
  }

  @Override
  public final String type() {
    return "loggly";
  }

  static String stackTraceToString(Throwable e) {
    // A null throwable gives an empty string; otherwise the full printed stack trace, causes
    // included, is returned as text.
    if (e == null) return "";
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
}
