/*
 * Loads all bank accounts through the field-injected AppDao on the loader's background thread;
 * transform() returns the query list as is, so the delivered list is the DAO's own result.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.BankAccount;

import java.sql.SQLException;
import java.util.List;

public class BankAccountsLoader extends OrmLiteLoader<BankAccount, String, BankAccount> {

	@Inject
	private AppDao database;

	@Inject
	public BankAccountsLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected List<BankAccount> query() throws SQLException {
		return database.getAllBankAccounts();
	}

	@Override
	protected List<BankAccount> transform(List<BankAccount> query) {
		return query;
	}

}
