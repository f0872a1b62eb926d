/*
 * Creates IconTextItem entities from text given by the caller or read from a string resource
 * through the injected ResourceHelper. Each call returns a new item whose enabled flag is set from
 * isTags.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.util.ResourceHelper;

public class ModelEntityFactory {

    @Inject
    private
    ResourceHelper stringResolver;

    @Inject
    public ModelEntityFactory () {
    }

    private String resolveString(final int resourceId) {

        return stringResolver.getFormattedString(resourceId);

    }

    private IconTextItem newEntity(final String text) {

        IconTextItem entity = new IconTextItem();

        entity.setText( text );

        return entity;
    }

    /**
     * Resolves the resource first and then delegates to createEntity, so both paths set the text
     * and enabled flag the same way.
     */
    public IconTextItem createEntityFromResource(final int resourceId, final boolean isTags) {

          return createEntity(resolveString( resourceId ), isTags);

    }

    public IconTextItem createEntity(final String text , final boolean isTags) {

        final IconTextItem entity = newEntity(text);

        entity.setEnabled(isTags);

        return entity;
    }


}
