/*
 * Serializes a Card with a plain Gson tree and, when the card has an expiry, replaces that
 * property with an object holding a two-digit year and a one-based month, the same layout
 * CardDeserializer reads.
 */
package com.quamera.betalingsservice.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.quamera.betalingsservice.model.db.Card;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

public class CardSerializer implements JsonSerializer<Card>{

    private static final int DEFAULT_MONTH = 1;
    private static final int HUNDRED = 100;
    private static final String MONTH_JSON_KEY = "month";
    private static final String YEAR_JSON_KEY = "year";
    private static final String EXPIRY_JSON_KEY = "expiry";

    private JsonElement buildExpiry(Date expiry) {
        // The calendar uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(expiry);
        JsonObject expiryJson = new JsonObject();
        int year = calendar.get(Calendar.YEAR);
        // Keeps only the last two digits: 2025 % 100 gives 25.
        expiryJson.add(YEAR_JSON_KEY, new JsonPrimitive(year % HUNDRED));
        // Calendar months start at 0, so adding DEFAULT_MONTH turns March (2) into 3.
        expiryJson.add(MONTH_JSON_KEY, new JsonPrimitive(calendar.get(Calendar.MONTH) + DEFAULT_MONTH));

        return expiryJson;
    }

    @Override
    public JsonElement serialize(Card src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new Gson();
        JsonElement json = gson.toJsonTree(src);
        JsonObject jsonCover = json.getAsJsonObject();
        if (src.getExpiry() != null) {
            jsonCover.add(EXPIRY_JSON_KEY, buildExpiry(src.getExpiry()));
        }
        return json;
    }
}
