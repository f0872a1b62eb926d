package com.quamera.betalingsservice.ui.utils;

import android.app.Application;
import android.graphics.Typeface;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class used for caching of used {@link Typeface} instances
 */
@Singleton
public class TypefaceCache {

    /**
     * Entries are never removed, so each path keeps one Typeface for the life of this singleton.
     */
    private Map<String, Typeface> typefaces = new HashMap<>();
    @Inject
    private Application application;

    @Inject
    public TypefaceCache() {
    }

    /**
     * Loads {@link Typeface} for given path either directly from assets and stores it in memory or
     * returns an instance of {@link Typeface} from memory.
     *
     * @param path to a font file in assets
     * @return an instance of {@link Typeface} for given font path
     */
    public Typeface getTypeface(String path) {
        Typeface typeface;

        if (typefaces.containsKey(path)) {
            typeface = typefaces.get(path);
        } else {
            // createFromAsset throws if the font cannot be loaded, and nothing is cached in that
            // case.
            typeface = Typeface.createFromAsset(application.getAssets(), path);
            typefaces.put(path, typeface);
        }

        return typeface;
    }
}
