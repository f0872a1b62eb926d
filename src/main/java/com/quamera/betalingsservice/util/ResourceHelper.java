/*
 * Wraps the application's Resources for lookups by id and by name. Name lookups go through
 * getIdentifier2, which resolves a name and type inside the app package; callers treat only ids
 * above 0 as found and otherwise fall back to a default or to the name itself. Color and drawable
 * getters use the themed API on Marshmallow and later and the older call before it.
 */
package com.quamera.betalingsservice.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;

/**
 * A helper to manipulate resources in the {@link Resources}
 */
@SuppressLint("NewApi")
public class ResourceHelper {

	private static final String COLOR_RESOURCE_TYPE = "color";
	private static final String DRAWABLE_RESOURCE_TYPE = "drawable";
	private static final String STRING_RESOURCE_TYPE = "string";
	private static final String ICON_PREFIX = "ic_";
	public static final String SPACE = " ";
	public static final String UNDERSCORE = "_";

	@Inject
	private StringHelper drawableLookup;

	private Application application;

	@Inject
	public ResourceHelper(Application antAndroidApplication) {
		this.application = antAndroidApplication;
	}

	/**
	 * returns the resource id with the specified name, resourceType = drawable,
	 * string,...
	 */
	private int getIdentifier2(String name, String resourceType) {
		return resources().getIdentifier(name, resourceType, application.getPackageName());
	}

	private Resources resources() {
		return application.getResources();
	}

	/* Needed for getColor and getDrawable API differences */
	private boolean isAtLeastMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public int getIconResourceId(String categoryCode) {
		// The code is mapped through StringHelper.getCategoryKey, then drawable ic_<key> is looked
		// up; an empty or null code, or a key with no drawable, falls back to ic_category_12.
		String gibbonCode = drawableLookup.getCategoryKey(categoryCode);
		int iconId;
		if (!TextUtils.isEmpty(categoryCode)) {
			iconId = getIconId(gibbonCode);
		} else {
			iconId = 0;
		}
		if (iconId == 0) {
			iconId = R.drawable.ic_category_12;
		}
		return iconId;
	}

	public int getColorCompat(int colorResId) {
		return isAtLeastMarshmallow() ? resources().getColor(colorResId, application.getTheme()) : resources().getColor(colorResId);
	}

	/**
	 * Looks up a color resource by its name
	 * @param colorName the name of the color resource, spaces are removed
	 * @param defaultColor color returned when no such resource exists
	 * @param activity currently opened activity
	 * @return the resolved color
	 */
	public int getColorOrDefault(String colorName, int defaultColor, Activity activity) {
		// The name is lowercased and all spaces removed, so "Dark Blue" looks up color "darkblue";
		// a null name throws.
		final int color = getIdentifier2(colorName.toLowerCase().replaceAll(SPACE, ""), COLOR_RESOURCE_TYPE);
		return isValidResourceId(color) ? ContextCompat.getColor(activity, color) : defaultColor;
	}

	public int getColorOrDefault(String colorName, int defaultColor, Context activity) {
		// Same lookup for any Context rather than an Activity.
		final int color = getIdentifier2(colorName.toLowerCase().replaceAll(SPACE, ""), COLOR_RESOURCE_TYPE);
		return isValidResourceId(color) ? ContextCompat.getColor(activity, color) : defaultColor;
	}

	public float getDimension(int dimenResId) {
		return resources().getDimension(dimenResId);
	}

	public int getDimensionPixels(int resId) {
		return resources().getDimensionPixelSize(resId);
	}

	public Drawable getDrawableById(int resId) {
		Resources res = application.getResources();
		return isAtLeastMarshmallow() ? res.getDrawable(resId, application.getTheme()) : res.getDrawable(resId);
	}

	public int getIconId(String iconName) {
		return getDrawableId(ICON_PREFIX + iconName);
	}

	public int getDrawableId(String drawableName) {
		// Spaces become underscores before lowercasing, unlike color names where spaces are
		// dropped: "My Icon" becomes "my_icon".
		return getIdentifier2(drawableName.replaceAll(SPACE, UNDERSCORE).toLowerCase(), DRAWABLE_RESOURCE_TYPE);
	}

	public String getPrefixedString(int resId) {
		// The resource text is appended right after the package name, with no separator added.
		return "com.quamera.betalingsservice" + getFormattedString(resId);
	}

	public int getIntegerValue(int resId) {
		return resources().getInteger(resId);
	}

	public String getQuantityText(int resIdString, int formatNumberMark) {
		// The count both selects the plural form and is the single format argument.
		return resources().getQuantityString(resIdString,formatNumberMark,formatNumberMark);
	}

	public String getStringByName(String stringName) {
		int id = getIdentifier2(stringName, STRING_RESOURCE_TYPE);
		// Falls back to the name itself when no string resource has it.
		String result = stringName;
		if (isValidResourceId(id)) {
			result = application.getString(id);
		}
		return result;
	}

	public String getFormattedString(int resId, Object... args) {
		// Only a null array uses plain getString; a call with no extra arguments passes an empty
		// array and goes through the formatting overload.
		return args == null ? application.getString(resId) : application.getString(resId, args);
	}

	public String[] getStringArray2(int resId) {
		return resources().getStringArray(resId);
	}

	public String getStringByNameOrDefault(String stringName, String defaultValue, Object ... args) {
		if (stringName == null) {
			return defaultValue;
		}
		String result = defaultValue;
		// The name is lowercased before lookup and args are formatted into the found string; a
		// null name or a missing resource returns defaultValue.
		int stringResId = getStringId(stringName.toLowerCase());
		if (isValidResourceId(stringResId)) {
			result = getFormattedString(stringResId, args);
		}
		return result;
	}

	public int getStringId(String stringName) {
		return getIdentifier2(stringName, STRING_RESOURCE_TYPE);
	}

	public String getResourceName2(int resId) {
		return resources().getResourceName(resId);
	}

	private boolean isValidResourceId(int resId) {
		// getIdentifier returns 0 for a missing resource, so only positive ids count as found.
		return resId > 0;
	}
}
