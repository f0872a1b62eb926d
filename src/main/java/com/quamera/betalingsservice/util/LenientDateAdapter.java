package com.quamera.betalingsservice.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The writing side of the Date adapters: dates go out in the first format that
 * {@link DateDeserializer} reads back, whatever the device's locale. Reading is left to
 * DateDeserializer, registered before it.
 */
public class LenientDateAdapter implements JsonSerializer<Date> {

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(src));
	}
}
