/*
 * Builds a Card from JSON with Gson's default field mapping, then, when an expiry object is
 * present, replaces the expiry with a Date made from its two-digit year and month. The year is
 * offset by 2000 and joined with the month as a "yyyy/MM" string. If that string does not parse, a
 * calendar from DateUtils is set to the same year and month instead. deserialize hands every
 * element straight to parseCard and ignores the type and context.
 */
package com.quamera.betalingsservice.util;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.quamera.betalingsservice.model.db.Card;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardDeserializer implements JsonDeserializer<Card> {

    private static final int DEFAULT_MONTH = 1;
    private static final int YEAR_VALUE = 2000;
    private static final String MONTH_JSON_KEY = "month";
    private static final String YEAR_JSON_KEY = "year";
    private static final String EXPIRY_JSON_KEY = "expiry";

    private Card parseCard(JsonElement json) {
        // A plain Gson with no adapters registered, so this deserializer is not called again for
        // the nested card.
        Card bankCard = new Gson().fromJson(json, Card.class);
        if (json.getAsJsonObject().has(EXPIRY_JSON_KEY)) {
            DateUtils session = new DateUtils();
            JsonObject expiry = json.getAsJsonObject().getAsJsonObject(EXPIRY_JSON_KEY);
            // Two-digit year plus 2000: {"year": 25, "month": 3} gives "2025" and then "2025/3",
            // which parses as March 2025.
            String yearString = "" + (expiry.get(YEAR_JSON_KEY).getAsInt() + YEAR_VALUE);
            String expiryString = yearString + "/" + expiry.get(MONTH_JSON_KEY).getAsString();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
            Date date;
            try {
                date = simpleDateFormat.parse(expiryString);
            } catch (ParseException e) {
                // Fallback when the string does not parse: the month is converted to Calendar's
                // zero-based form, and the result is moved to the start of its month.
                Calendar c = session.newCalendar();
                c.set(Calendar.YEAR, expiry.get(YEAR_JSON_KEY).getAsInt() + YEAR_VALUE);
                c.set(Calendar.MONTH, expiry.get(MONTH_JSON_KEY).getAsInt() - 1);
                date = session.getMonthStart(c.getTime());
            }
            bankCard.setExpiry(date);
        }
        return bankCard;
    }

    @Override
    public Card deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parseCard(json);
    }

}
