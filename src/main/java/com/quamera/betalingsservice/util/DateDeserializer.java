/*
 * Turns a JSON string into a Date by trying a fixed list of patterns in order and keeping the
 * first that parses; if none does, the last parse error is logged and null is returned.
 */
package com.quamera.betalingsservice.util;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {

	/**
	 * Order matters: SimpleDateFormat.parse accepts a prefix, so "yyyy-MM-dd" placed first would
	 * also accept a full timestamp and drop its time part.
	 */
	private static final List<String> DATE_FORMATS = new ArrayList<String>() {
		{
			add("yyyy-MM-dd'T'HH:mm:ss");
			add("yyyy-MM-dd");
			add("dd/MM/yyyy");
			add("MM/yyyy");
		}
	};

	private static final String TAG = "DateDeserializer";

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Date date = null;
		ParseException exception = null;
		for (String dateFormat : DATE_FORMATS) {
			try {
				// A formatter is created for each attempt, so no formatter instance is shared
				// between calls.
				SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
				date = format.parse(json.getAsString());
				break;
			} catch (ParseException e) {
				exception = e;
			}
		}
		// Logged only when every pattern failed; an unparseable value yields null rather than a
		// JsonParseException.
		if (date == null && exception != null) {
			Log.w(TAG, "Date will be null", exception);
		}
		return date;
	}
}
