/*
 * Writes a JSON array of log events as a plain-text request body, with each element serialized on
 * its own line in UTF-8.
 */
package com.ellenia.direto.loggly;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A body of log events, one JSON object a line, as Loggly's bulk endpoint takes them.
 */
public class JsonObjectsNewLineSeparated extends RequestBody {
    private final JsonArray events;

    public JsonObjectsNewLineSeparated(JsonArray events) {
        this.events = events;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("text/plain; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Every event, the last included, ends with a newline, and an empty array writes an empty
        // body.
        for (JsonElement event : events) {
            sink.write((event.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
