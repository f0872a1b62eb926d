package com.quamera.betalingsservice.holder;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;

/**
 * Sticky EventBus event carrying a collection request announced by a push message.
 */
public class CollectionRequestHolder {
    private CollectionRequestModel collectionRequest;

    public CollectionRequestHolder(CollectionRequestModel collectionRequest) {
        this.collectionRequest = collectionRequest;
    }

    public CollectionRequestModel getCollectionRequest() {
        return collectionRequest;
    }
}
