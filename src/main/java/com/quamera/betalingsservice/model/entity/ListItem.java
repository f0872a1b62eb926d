package com.quamera.betalingsservice.model.entity;

import java.util.Date;

/**
 * Defines the methods an entity implements in order to be shown
 * as an item of the bills list
 */

public interface ListItem {

    int BILL_ITEM_TYPE = 1;
    int INSTANT_COLLECTION_REQUEST_ITEM_TYPE = 2;
    int MANDATE_REQUEST_ITEM_TYPE = 3;

    Date getSortCreationTime();

    Date getSortDate();

    int getBillViewType();
}
