package com.quamera.betalingsservice.ui.utils;

import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;

/**
 * Interface for factory that are capable of instantiating {@link IconTextItem} instances
 */
public interface EntityFactory {

    /**
     * Creates a IconTextItem for given {@link ModelEntityFactory}
     *
     * @param factory an instance of {@link ModelEntityFactory}
     * @return an instance of {@link IconTextItem}
     */
    IconTextItem create(ModelEntityFactory factory);
}
