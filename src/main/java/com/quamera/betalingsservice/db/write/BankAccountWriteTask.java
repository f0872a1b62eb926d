/*
 * Saves each bank account in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BankAccount;

import java.util.List;

public class BankAccountWriteTask extends BatchWriteTask<BankAccount> {

    public BankAccountWriteTask(List<BankAccount> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(BankAccount item, AppDao database) {
        database.saveBankAccount(item);
    }
}
