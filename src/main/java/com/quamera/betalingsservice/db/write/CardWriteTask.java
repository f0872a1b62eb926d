/*
 * Saves each card in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Card;

import java.util.List;

public class CardWriteTask extends BatchWriteTask<Card> {

    public CardWriteTask(List<Card> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Card item, AppDao database) {
        database.saveCard(item);
    }
}
