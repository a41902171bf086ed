/* Stand-in for the maker's device library (not available from any registry): reads the portal's dates
   for Gson, as ISO-8601 text, "/Date(ms)/" text or a number of milliseconds. */
package com.lelibrary.androidlelibrary.date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomDateDeserializer implements JsonDeserializer<DateTime> {
    /** "/Date(1600000000000)/", optionally with a zone offset: "/Date(1600000000000+0530)/". */
    private static final Pattern MS_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{2})?(\\d{2})?\\)/");

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Not a date: " + json);
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            return new DateTime(value.getAsLong());
        }
        String text = value.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            Matcher ms = MS_DATE.matcher(text);
            if (ms.matches()) {
                DateTime time = new DateTime(Long.parseLong(ms.group(1)));
                if (ms.group(2) != null) {
                    int minutes = Math.abs(Integer.parseInt(ms.group(2))) * 60
                            + (ms.group(3) == null ? 0 : Integer.parseInt(ms.group(3)));
                    int sign = ms.group(2).startsWith("-") ? -1 : 1;
                    time = time.withZone(DateTimeZone.forOffsetMillis(sign * minutes * 60 * 1000));
                }
                return time;
            }
            if (text.matches("-?\\d+")) {
                return new DateTime(Long.parseLong(text));
            }
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("Not a date: " + text, e);
        }
    }
}
