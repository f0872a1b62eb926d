/*
 * Builds a Category from JSON by first letting a fresh Gson read the element as a
 * CategoryContainer, then copying its id and the name and description of its two language-specific
 * Category children into one flat Category. deserialize simply delegates to parseCategory, which
 * uses nameOf and descriptionOf so that a missing child becomes empty text rather than null.
 */
package com.quamera.betalingsservice.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.CategoryContainer;

import java.lang.reflect.Type;

/**
 * A deserializer class. Used by {@link Gson} to build a {@link Category} from its {@link CategoryContainer}
 */
public class CategoryDeserializer implements JsonDeserializer<Category> {

	private String descriptionOf(Category category) {
		String description = "";
		if (category != null) {
			description = category.getDescription();
		}
		return description;
	}

	private Category parseCategory(JsonElement json) {
		// Get the container
		CategoryContainer categoryContainer = null;
		try {
			// A new Gson without this deserializer registered is used, so reading the container
			// does not recurse back into this class.
			categoryContainer = new Gson().fromJson(json, CategoryContainer.class);
		} catch (JsonSyntaxException exception) {
			// A syntax error is only logged; the method then returns an empty Category instead of
			// throwing.
			Log.e("Robin", "Exception : " + exception.getLocalizedMessage());
		}
		// Get the deserialized category
		Category category = new Category();
		if (categoryContainer != null) {
			category.setId(categoryContainer.getId());
			category.setNameDK(nameOf(categoryContainer.getCategoryDK()));
			category.setNameGB(nameOf(categoryContainer.getCategoryGB()));
			category.setDescriptionDK(descriptionOf(categoryContainer.getCategoryDK()));
			category.setDescriptionGB(descriptionOf(categoryContainer.getCategoryGB()));
		}
		return category;
	}

	private String nameOf(Category category) {
		String name = "";
		if (category != null) {
			name = category.getName();
		}
		return name;
	}

	@Override
	public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseCategory(json);
	}
}
