/*
 * A callback that a caller implements to learn when a Mandate or a CollectionRequestModel is
 * chosen, with one method for each kind.
 */
package com.quamera.betalingsservice.model.entity;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;

public interface SelectionListener {
    void onMandateSelected(Mandate mandate);
    void onCollectionRequestSelected(CollectionRequestModel cr);
}
