/*
 * Chooses Danish or English category text by checking whether the DateUtils locale has country DK.
 * When a mandate has no category, it supplies a fallback category built from string resources.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Mandate;

public class CategoryResolver {
    private static final String DANISH = "DK";
    @Inject
    private DateUtils session;
    @Inject
    private ResourceHelper resources;

    @Inject
    public CategoryResolver() {
    }

    private boolean isDanishCountry() {
        return session.getLocale().getCountry().equals(DANISH);
    }

    public String getNameKey() {
        // Returns the field key for the localized name; any country other than DK gets the GB key.
        return isDanishCountry() ? "nameDK" : "nameGB";
    }

    public Category getCategoryOrDefault(Mandate mandate) {
        Category category = mandate.getCategory();
        if (category == null) {
            // A new default is built on each call and is not set on the mandate.
            category = createDefaultCategory();
        }
        return category;
    }

    public String getLocalizedName(Category category) {
        return isDanishCountry() ? category.getNameDK() : category.getNameGB();
    }

    public Category createDefaultCategory() {
        Category category = new Category();
        category.setId(resources.getFormattedString(R.string.category_default_id));
        category.setName(resources.getFormattedString(R.string.category_default_name));
        // The default uses one resource for both the generic and English names, and a separate one
        // for Danish.
        category.setNameGB(resources.getFormattedString(R.string.category_default_name));
        category.setNameDK(resources.getFormattedString(R.string.category_default_name_dk));
        return category;
    }
}
