/*
 * Opens the app's SQLCipher-encrypted ORMLite database and keeps one DAO per model class, built on
 * first use and stored in daoHolders under the class's simple name. The constructor decrypts the
 * stored password and registers the model classes. onCreate makes a table for each registered
 * class. onUpgrade walks ordered version thresholds, adding columns, creating tables, or dropping
 * and rebuilding them. Steps that replace a table unregister the old DAO from ORMLite's
 * DaoManager, then register the class here again so the next getDao builds a DAO for the new
 * table; each step catches SQLException, logs it and lets later steps run.
 */
package com.quamera.betalingsservice.db;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.ArizonaCreditor;
import com.quamera.betalingsservice.model.db.Bank;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.db.Link;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.OldArchiveFile;
import com.quamera.betalingsservice.model.db.OldDebtor;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.model.db.Self;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.KeyStoreCipher;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

@Singleton
public class BetalingsServiceDatabaseHelper extends com.j256.ormlite.sqlcipher.android.apptools.OrmLiteSqliteOpenHelper {

	/**
	 * Thresholds for onUpgrade: a step runs when the stored version is below its constant. A
	 * device at version 20 runs every step from 21 up. No constant exists for 18 or 28.
	 */
	private static final int CATEGORIES_TABLE_CHANGED_VERSION = 12;
	private static final int NOTIFICATION_TABLE_ADD_VERSION = 13;
	private static final int MANDATE_TABLE_CHANGED_VERSION = 14;
	private static final int CREDITOR_TABLE_CHANGED_VERSION = 15;
	private static final int CARD_TABLE_VERSION = 16;
	private static final int DEBTOR_SUPPORT_FOR_PAYMENTS_ENABLED = 17;
	private static final int PAYMENT_SLIP_SUPPORT = 19;
	private static final int CREDITORS_WITH_FI_NUMBER = 20;
	private static final int MULTIPLE_DEBTORS_SUPPORT = 21;
	private static final int BS_STATEMENTS_TABLE_CHANGED = 22;
	private static final int BS_PAYMENT_CANCELABLE_FLAG_ADDED = 23;
	private static final int BANK_ACCOUNT_NAME_ADDED = 24;
    private static final int BILLS_ADDED = 25;
	private static final int CARD_TYPE_ADDED = 26;
    private static final int ARIZONA_SUPPORT_ADDED = 27;
    private static final int ARIZONA_CR_PAYMENT_TABLE_UPDATED = 29;
    private static final int ARIZONA_CR_MODEL_TABLE_UPDATED = 30;
	private static final int MANDATE_ADD_REFERENCE_ID = 31;
	private static final int ARIZONA_MANDATE_CREATION_STATUS = 32;
	private static final int BILL_DETAILS_UPDATE = 33;
	private static final int DB_UPDATE_FOR_RESOLVING_CRASH = 34;
	private static final int CARD_DIBS_CALLBACK_RESPONSE_ADDED = 35;
	private static final int MANDATE_OBJECT_NEW_PROPERTIES_FOR_MANDATE_REQUEST = 36;
	private static final int COLLECTION_REQUEST_NEW_PAYMENT_TYPE = 37;
	private static final int COLLECTION_REQUEST_MAX_AMOUNT_THRESHOLD = 38;
	private static final int COLLECTION_REQUEST_STATUS_CHANGE = 39;


	/**
	 * Keyed by getSimpleName(), so two model classes with the same simple name in different
	 * packages would share one entry. registerDao replaces an entry, discarding the DAO it cached.
	 */
	private final Map<String, DaoHolder<?,?>> daoHolders = new HashMap<String, DaoHolder<?,?>>();
	
	// name of the database file
	public static final String DATABASE_NAME = "betalingsserive.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 39;

	/**
	 * Field-injected after the constructor returns, so the constructor and anything it calls must
	 * not use it. The add-column steps in onUpgrade rely on it.
	 */
	@Inject
	private ResourceHelper stringFormatter;

	@Inject
	public BetalingsServiceDatabaseHelper(Application application, AppPreferences preferences, KeyStoreCipher keyStoreCipher) {
		// The password is kept encrypted in preferences and is decrypted with a keystore alias
		// before it reaches the base helper as its last constructor argument.
		super(application, DATABASE_NAME, null, DATABASE_VERSION, null, keyStoreCipher.decrypt(preferences.getDbPassword(), KeyStoreCipher.KEY_STORE_ALIASES[1]));

		// Fills daoHolders. onCreate handles only the classes registered here, so a new model class must
		// be added to registerDaos to get a table on first start.
		registerDaos();
	}

	/**
	 * Creates all the registered tables in the DB on first start.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, com.j256.ormlite.support.ConnectionSource connectionSource) {
		// One failing createTable ends the loop, and the persister registration after it is then
		// skipped. The error is only logged, so the app carries on with the tables made so far.
		try {
			// HashMap values come in no fixed order, so tables are not created in registerDaos
			// order.
			for(DaoHolder<?, ?> daoHolder : daoHolders.values()) {
				com.j256.ormlite.table.TableUtils.createTable(connectionSource, daoHolder.getDaoClass());
			}
			com.j256.ormlite.field.DataPersisterManager.registerDataPersisters(NotificationDetailsPersister.getSingleton());
		} catch (SQLException e) {
			logError(e, "Unable to create datbases");
		}		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, com.j256.ormlite.support.ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Checks run top to bottom in ascending threshold order and are cumulative: an upgrade
		// from 33 runs the six steps for 34 to 39 in turn. newVersion is not read. Raising
		// DATABASE_VERSION is what makes SQLiteOpenHelper call this method, so a new step's
		// constant must not exceed DATABASE_VERSION.
		if(oldVersion < CATEGORIES_TABLE_CHANGED_VERSION) {
			addCategoryColumns();
		}
		if(oldVersion < NOTIFICATION_TABLE_ADD_VERSION) {
			// Plain createTable fails when the table already exists, and that failure is only
			// logged.
			createNotificationTable();
		}
		if(oldVersion < MANDATE_TABLE_CHANGED_VERSION) {
			addMandateEndDateColumns();
		}
		if(oldVersion < CREDITOR_TABLE_CHANGED_VERSION ) {
			addCreditorCustNoColumn();
		}
		if(oldVersion < CARD_TABLE_VERSION) {
			// Uses the connection source passed to onUpgrade. Card is already in daoHolders from
			// registerDaos, so it is not registered here.
			createCardTable(connectionSource);
		}
		if(oldVersion < DEBTOR_SUPPORT_FOR_PAYMENTS_ENABLED) {
			addDebtorPaymentsEnabledColumn();
		}
		if(oldVersion < PAYMENT_SLIP_SUPPORT) {
			createPaymentSlipTables();
		}
		if(oldVersion < CREDITORS_WITH_FI_NUMBER) {
			addCreditorFiNumberColumn();
		}
		if(oldVersion < MULTIPLE_DEBTORS_SUPPORT) {
			// Reads the old debtor rows, rebuilds the Debtor table and moves any PIN into a new
			// DebtorDetails row.
			migrateOldDebtors(connectionSource);
		}
		if(oldVersion < BS_STATEMENTS_TABLE_CHANGED) {
			migrateOldArchiveFiles(connectionSource);
		}
		if(oldVersion < BS_PAYMENT_CANCELABLE_FLAG_ADDED) {
			addPaymentRejectableColumn();
		}
		if(oldVersion < BANK_ACCOUNT_NAME_ADDED) {
			addBankAccountNameColumn();
		}
        if(oldVersion < BILLS_ADDED) {
            recreateBillAndCreditorTables();
        }
        if(oldVersion < CARD_TYPE_ADDED) {
            addCardTypeAndDefaultColumns();
        }
        if(oldVersion < ARIZONA_SUPPORT_ADDED) {
            createCollectionRequestTables();
        }
        // This step and the next share threshold 29, so a device below 29 runs both, with the
        // table check first.
        if(oldVersion < ARIZONA_CR_PAYMENT_TABLE_UPDATED) {
            createCollectionRequestPaymentTableIfMissing();
        }
        if(oldVersion < ARIZONA_CR_PAYMENT_TABLE_UPDATED) {
            addMandateCustomerNumberColumns(sqLiteDatabase);
        }
        if(oldVersion < ARIZONA_CR_MODEL_TABLE_UPDATED) {
			addTransactionAndLastPaymentColumns(sqLiteDatabase);
        }
		if(oldVersion < MANDATE_ADD_REFERENCE_ID) {
			addMandateReferenceIdColumn(sqLiteDatabase);
		}
		if(oldVersion < ARIZONA_MANDATE_CREATION_STATUS) {
			addMandateCreationMessageColumn(sqLiteDatabase);
		}

		if(oldVersion < BILL_DETAILS_UPDATE) {
			addPbsNumberColumns(sqLiteDatabase);
		}

		if(oldVersion < DB_UPDATE_FOR_RESOLVING_CRASH) {
			// Drops and recreates five tables, losing their rows. The steps for 35 and up then
			// rebuild several of the same tables again.
			recreateLegacyTables(sqLiteDatabase);
		}
		if(oldVersion < CARD_DIBS_CALLBACK_RESPONSE_ADDED) {
			recreateCardTable();
		}
		if(oldVersion < MANDATE_OBJECT_NEW_PROPERTIES_FOR_MANDATE_REQUEST) {
			recreateMandateTable();
		}
		if(oldVersion < COLLECTION_REQUEST_NEW_PAYMENT_TYPE) {
			// Versions 37, 38 and 39 each rebuild the collection request model table, so a device
			// below 37 rebuilds it three times in one upgrade. The card table is rebuilt at both
			// 37 and 38.
			rebuildPaymentModelAndCardTables();
		}
		if(oldVersion < COLLECTION_REQUEST_MAX_AMOUNT_THRESHOLD) {
			rebuildModelAndCardTables();
		}
		if(oldVersion < COLLECTION_REQUEST_STATUS_CHANGE) {
			rebuildModelAndPaymentTables();
		}

	}

	/**
	 * Returns the holder's cached DAO, or one it builds now. The cast is unchecked, so V is
	 * whatever the caller asks for. A class never passed to registerDao has no holder, and the
	 * lookup yields null, giving a NullPointerException instead of an SQLException. Only
	 * SQLCipher's SQLiteException is wrapped here.
	 */
	public <T,V> Dao<T,V> getDao(Class<T> daoClass) throws SQLException {
		try {
			return (Dao<T, V>) daoHolders.get(daoClass.getSimpleName()).getDao();
		} catch(SQLiteException e) {
			logError(e, "Unable to get dao");
			throw new SQLException(e);
		}
	}

	public boolean columnExists(SQLiteDatabase database, String tableName, String columnName) {
		// Starts false, so a missing table or any query error reports the column as absent,
		// because the catch swallows every exception.
		boolean result = false;
		Cursor cursor = null;

		try {
			// Asks for at most one row just to read the result's column names, so the check also
			// works on an empty table. getColumnIndex gives -1 for a name not in the result.
			cursor = database.rawQuery("Select * from " + tableName + " limit 1", null);
			if (cursor.getColumnIndex(columnName) != -1)
				result = true;

		} catch (Exception e) {

		} finally {
			// The cursor stays null if rawQuery threw. Close errors are ignored so they cannot
			// change the result.
			if(cursor != null) {
				try {
					cursor.close();
				} catch(Exception c) {
					// Do nothing
				}
			}
		}

		return result;
	}

	/**
	 * Adds five text columns using the SQL template from the alter_table_add_string_column
	 * resource, filled with table and column name. There is no columnExists check, so if one
	 * column already exists its ALTER fails and the columns after it are skipped.
	 */
	private void addCategoryColumns() {
		try {
			// The name comes from the class's ORMLite table configuration, so it follows the
			// model's @DatabaseTable name.
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Category.class);
			Dao<Category, String> dao = getDao(Category.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "description"));
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "nameDK"));
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "nameGB"));
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "descriptionDK"));
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "descriptionGB"));

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Category table");
		}
	}
	
	/**
	 * endDate uses the date-column template and detailedStatus the text one. A failure on the
	 * first skips the second.
	 */
	private void addMandateEndDateColumns() {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Mandate.class);
			Dao<Mandate, String> dao = getDao(Mandate.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_row_date, tableName, "endDate"));
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "detailedStatus"));
		} catch (SQLException e) {
			logError(e, "Unable to upgrade Mandate table");
		}
	}
	
    /**
     * Adds one text column with no existence check; an ALTER error is logged and the upgrade
     * continues.
     */
    private void addCreditorCustNoColumn() {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Creditor.class);			
			Dao<Creditor, String> dao = getDao(Creditor.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "custNoDesg"));

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Creditor table");
		}
	}


    /**
     * Creates the Card table from the current class. If the table is already present the create
     * fails and is only logged.
     */
    private void createCardTable(com.j256.ormlite.support.ConnectionSource connectionSource) {
		try{
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Card.class);
		} catch (SQLException e) {
			logError(e, "Unable to create Card table");
		}
	}

	/**
	 * Uses the boolean-column template for the new flag.
	 */
	private void addDebtorPaymentsEnabledColumn() {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Debtor.class);
			Dao<Debtor, String> dao = getDao(Debtor.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_row_boolean, tableName, "isPaymentsEnabled"));
		} catch (SQLException e) {
			logError(e, "Unable to upgrade Debtor table");
		}
	}
	
	/**
	 * Uses the base helper's connectionSource field, not a parameter. Tables are made in the order
	 * info, address, slip, and a failure leaves the earlier ones in place. All three classes are
	 * registered by registerDaos already.
	 */
	private void createPaymentSlipTables() {
		try{
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, PaymentSlipInfo.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, PaymentSlipAddress.class);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, PaymentSlip.class);
		} catch (SQLException e) {
			logError(e, "Unable to create PaymentSlip table");
		}
	}

	/**
	 * Guarded by columnExists, so nothing happens on a table that already has the column.
	 */
	private void addMandateReferenceIdColumn(SQLiteDatabase database) {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Mandate.class);
			Dao<Mandate, String> dao = getDao(Mandate.class);

			if (!columnExists(database, tableName, "mandateReferenceId"))
				dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "mandateReferenceId"));

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Mandate table");
		}
	}

	/**
	 * Uses the base helper's connectionSource field, like the other create steps.
	 */
	private void createNotificationTable() {
		try{
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Notification.class);
		} catch (SQLException e) {
			logError(e, "Unable to upgrade Notification table");
		}
	}
	
	/**
	 * Entries are tagged with this class's full name.
	 */
	private void logError(Exception e, String msg) {
		Log.e(BetalingsServiceDatabaseHelper.class.getName(), msg, e);	
	}
	
	/**
	 * Holds one model class and its DAO, built on the first getDao and reused after. Replacing the
	 * holder in daoHolders is the only way to get a new DAO for that class here.
	 */
	private class DaoHolder<T,V> {
		private final Class<T> daoClass;
		private Dao<T,V> dao;
		
		public DaoHolder(Class<T> daoClass) {
			this.daoClass = daoClass;
		}
		
		public Dao<T,V> getDao() throws SQLException, net.sqlcipher.SQLException {
			// Qualified super reaches the base helper's getDao; an unqualified call would go to
			// this class's getDao and back into the holder.
			if(dao ==null) {
				// lazily created through the base helper
				dao = BetalingsServiceDatabaseHelper.super.getDao(daoClass);
			}
			
			return dao;
		}
		
		public Class<T> getDaoClass(){
			return daoClass;
		}
	}
	
	/**
	 * Same single text-column ALTER as the other add steps, for fiNumber on the creditor table.
	 */
	private void addCreditorFiNumberColumn() {
		String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Creditor.class);
		try {
			Dao<Creditor, String> dao = getDao(Creditor.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "fiNumber"));
		} catch (SQLException e) {
			logError(e, "Unable to Alter Creditor table");
		}
	}
	
	/**
	 * Order matters: rows are read before the drop, the DAO caches are cleared, and the inserts
	 * happen after the new table exists.
	 */
	private void migrateOldDebtors(com.j256.ormlite.support.ConnectionSource connectionSource) {
		
		try {
			// Separate try, so a failure here, such as the table already existing, is logged and
			// the debtor migration below still runs.
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, DebtorDetails.class);
			registerDao(DebtorDetails.class);
		} catch (SQLException e) {
			logError(e, "Unable to create DebtorDetails table");
		}
		
		try {
			registerDao(OldDebtor.class);
			Dao<OldDebtor, String> oldDao = getDao(OldDebtor.class);
			// All rows are loaded into memory before the drop below, which discards them from the
			// table.
			List<OldDebtor> oldDebtorList = oldDao.queryForAll();

			// Removes ORMLite's cached DAO for the old class before its table goes away.
			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, OldDebtor.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Debtor.class);
			// daoNew comes from the existing Debtor holder and is used for every insert below,
			// even after that holder entry is replaced.
			Dao<Debtor, String> daoNew = getDao(Debtor.class);
			DaoManager.unregisterDao(connectionSource, oldDao);
			// Removing both entries leaves OldDebtor unregistered, so a later
			// getDao(OldDebtor.class) has no holder. Debtor gets a fresh holder.
			daoHolders.remove(Debtor.class.getSimpleName());
			daoHolders.remove(OldDebtor.class.getSimpleName());
			registerDao(Debtor.class);
			
			// An old debtor whose PIN is null or empty is saved as is. One with a PIN gets a
			// DebtorDetails row with the debtor's id and the PIN, saved before the debtor that now
			// refers to it.
			for(OldDebtor oldDebtor : oldDebtorList) {
				Debtor debtor = new Debtor(oldDebtor);
				String pin = oldDebtor.getPin();
				boolean pinIsEmpty = TextUtils.isEmpty(pin);
				if(pinIsEmpty) {
					daoNew.createOrUpdate(debtor);
				} else {
					DebtorDetails details = new DebtorDetails();
					details.setDebtorId(debtor.getId());
					details.setPin(pin);
					debtor.setDebtorDetails(details);
					Dao<DebtorDetails, String> detailsDao = getDao(DebtorDetails.class);
					detailsDao.createOrUpdate(details);
					daoNew.createOrUpdate(debtor);
				}
			}
			
		} catch (SQLException e) {
			logError(e, "Unable to Alter Creditor table");
		}
	}
	
	/**
	 * Same read, drop, create and copy pattern as the debtor migration, with each old row
	 * converted by the ArchiveFile constructor. A failure mid-copy keeps the rows written so far.
	 */
	private void migrateOldArchiveFiles(com.j256.ormlite.support.ConnectionSource connectionSource) {
		

		try {
			registerDao(OldArchiveFile.class);
			Dao<OldArchiveFile, String> oldDao = getDao(OldArchiveFile.class);
			// Read before the drop, which would otherwise discard them.
			List<OldArchiveFile> oldList = oldDao.queryForAll();
			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, OldArchiveFile.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, ArchiveFile.class);
			Dao<ArchiveFile, String> newDao = getDao(ArchiveFile.class);
			daoHolders.remove(ArchiveFile.class.getSimpleName());
			daoHolders.remove(OldArchiveFile.class.getSimpleName());
			registerDao(ArchiveFile.class);
			for(OldArchiveFile oldArchiveFile : oldList) {
				ArchiveFile newFile = new ArchiveFile(oldArchiveFile);
				newDao.createOrUpdate(newFile);
			}

		} catch (SQLException e) {
			logError(e, "Unable to Alter ArchiveFile table");
		}
	}
	
	/**
	 * Adds the boolean rejectable column to the payment table; no existence check.
	 */
	private void addPaymentRejectableColumn() {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Payment.class);
			Dao<Payment, String> dao = getDao(Payment.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_row_boolean, tableName, "rejectable"));
		} catch (SQLException e) {
			logError(e, "Unable to upgrade Category table");
		}
	}

	/**
	 * Adds the text name column to the bank account table; no existence check.
	 */
	private void addBankAccountNameColumn() {
		try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(BankAccount.class);
			Dao<BankAccount, String> dao = getDao(BankAccount.class);
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "name"));
		} catch (SQLException e) {
			logError(e, "Unable to upgrade BankAccount table");
		}
	}

    /**
     * Creates the BillDetailsModel table and drops then recreates Creditor and PaymentSlipInfo,
     * losing their rows. dropTable's ignore-errors flag keeps a missing table from stopping the
     * step. Each class is registered again, so the next getDao builds a DAO for the new table.
     */
    private void recreateBillAndCreditorTables() {

        try {

            com.j256.ormlite.table.TableUtils.createTable(connectionSource, BillDetailsModel.class);
            registerDao(BillDetailsModel.class);
            com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Creditor.class, true);
            com.j256.ormlite.table.TableUtils.createTable(connectionSource, Creditor.class);
            registerDao(Creditor.class);
            com.j256.ormlite.table.TableUtils.dropTable(connectionSource, PaymentSlipInfo.class, true);
            com.j256.ormlite.table.TableUtils.createTable(connectionSource, PaymentSlipInfo.class);
            registerDao(PaymentSlipInfo.class);
        } catch (SQLException e) {
            logError(e, "Unable to create PaymentSlip table");
        }
    }

    /**
     * cardType is added as text and isDefault as boolean. A failure on the first skips the second.
     */
    private void addCardTypeAndDefaultColumns() {

        try {
            String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Card.class);
            Dao<Card, String> dao = getDao(Card.class);
            dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "cardType"));
            dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_row_boolean, tableName, "isDefault"));

        } catch (SQLException e) {
            logError(e, "Unable to upgrade Card table");
        }
    }

    /**
     * Creates three tables and then adds phoneNumberStatus to Debtor. The column comes last, so a
     * failure creating any table skips it.
     */
    private void createCollectionRequestTables() {
        try {
            com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestModel.class);
            registerDao(CollectionRequestModel.class);
            com.j256.ormlite.table.TableUtils.createTable(connectionSource, ArizonaCreditor.class);
            registerDao(ArizonaCreditor.class);
            com.j256.ormlite.table.TableUtils.createTable(connectionSource, ProductDescription.class);
            registerDao(ProductDescription.class);

            String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(Debtor.class);
            Dao<Debtor, String> dao = getDao(Debtor.class);
            dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "phoneNumberStatus"));
        } catch (SQLException e) {
            logError(e, "Unable to create CollectionRequest table");
        }
    }

    /**
     * Gets the DAO first to ask whether the table exists. The table is created and the class
     * registered again only when it is missing, so a device that has it is left unchanged.
     */
    private void createCollectionRequestPaymentTableIfMissing() {
        try {
            Dao<CollectionRequestPayment, String> cr_dao = getDao(CollectionRequestPayment.class);
            if(!cr_dao.isTableExists()) {
                com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestPayment.class);
                registerDao(CollectionRequestPayment.class);
            }
        } catch (SQLException e) {
            logError(e, "Unable to update CollectionRequestPayment table");
        }
    }

    /**
     * Runs under the payment-table threshold but changes two other tables. It adds
     * mandateCustomerNumber to CollectionRequestModel and debtorGroupNumber to ArizonaCreditor,
     * each only if absent.
     */
    private void addMandateCustomerNumberColumns(SQLiteDatabase database) {
        try {
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(CollectionRequestModel.class);
			Dao<CollectionRequestModel, String> dao = getDao(CollectionRequestModel.class);
			if(!columnExists(database, tableName, "mandateCustomerNumber"))
				dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "mandateCustomerNumber"));

			String creditorTable = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(ArizonaCreditor.class);
			Dao<ArizonaCreditor, String> creditorDao = getDao(ArizonaCreditor.class);
			if(!columnExists(database, creditorTable, "debtorGroupNumber"))
				creditorDao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, creditorTable, "debtorGroupNumber"));

        } catch (SQLException e) {
			logError(e, "Unable to update CollectionRequestPayment table");
		}
	}

	/**
	 * Each column is checked on its own, so a table that has one of the two still gets the other.
	 */
	private void addTransactionAndLastPaymentColumns(SQLiteDatabase database) {
		try{
		String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(CollectionRequestModel.class);
		Dao<CollectionRequestModel, String> dao = getDao(CollectionRequestModel.class);

		if(!columnExists(database, tableName, "transactionId"))
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "transactionId"));


		if(!columnExists(database, tableName, "lastPaymentId"))
			dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "lastPaymentId"));

		} catch (SQLException e) {
			logError(e, "Unable to update CollectionRequestModel table");
		}
	}

	/**
	 * Adds mandateCreationMessage only when the column is absent.
	 */
	private void addMandateCreationMessageColumn(SQLiteDatabase database) {
		try{
			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(CollectionRequestModel.class);
			Dao<CollectionRequestModel, String> dao = getDao(CollectionRequestModel.class);

			if(!columnExists(database, tableName, "mandateCreationMessage"))
				dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "mandateCreationMessage"));

		} catch (SQLException e) {
			logError(e, "Unable to update CollectionRequestModel table");
		}
	}

	/**
	 * Both columns are checked separately, so repeating this step adds nothing twice.
	 */
	private void addPbsNumberColumns(SQLiteDatabase database) {
		try {

			String tableName = com.j256.ormlite.table.DatabaseTableConfig.extractTableName(BillDetailsModel.class);
			Dao<BillDetailsModel, String> dao = getDao(BillDetailsModel.class);

			if(! columnExists(database, tableName, "pbsNumber"))
				dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "pbsNumber"));
			if(! columnExists(database, tableName, "debtorGroupNumber"))
				dao.executeRaw(stringFormatter.getFormattedString(R.string.alter_table_add_string_column, tableName, "debtorGroupNumber"));

		} catch (SQLException e) {
			logError(e, "Unable to update BillDetailsModel table");
		}
	}

	/**
	 * For each of five classes in turn: get its DAO, unregister it from DaoManager, drop the
	 * table, create it from the current class and register a fresh holder. All rows in those
	 * tables are lost. One try covers all five, so a failure stops the rest.
	 */
	private void recreateLegacyTables(SQLiteDatabase sqLiteDatabase) {
		try{
			Dao<CollectionRequestPayment, String> oldDao = getDao(CollectionRequestPayment.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, CollectionRequestPayment.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestPayment.class);

			registerDao(CollectionRequestPayment.class);

			Dao<CollectionRequestModel, String> oldDao1 = getDao(CollectionRequestModel.class);

			DaoManager.unregisterDao(connectionSource, oldDao1);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, CollectionRequestModel.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestModel.class);

			registerDao(CollectionRequestModel.class);

			Dao<ArizonaCreditor, String> oldDao2 = getDao(ArizonaCreditor.class);

			DaoManager.unregisterDao(connectionSource, oldDao2);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, ArizonaCreditor.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, ArizonaCreditor.class);

			registerDao(ArizonaCreditor.class);


			Dao<Mandate, String> oldDao3 = getDao(Mandate.class);

			DaoManager.unregisterDao(connectionSource, oldDao3);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Mandate.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Mandate.class);

			registerDao(Mandate.class);

			Dao<BillDetailsModel, String> oldDao4 = getDao(BillDetailsModel.class);

			DaoManager.unregisterDao(connectionSource, oldDao4);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, BillDetailsModel.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, BillDetailsModel.class);

			registerDao(BillDetailsModel.class);
		} catch (SQLException e) {
			logError(e, "Unable to update BillDetailsModel table");
		}

	}

	/**
	 * Same unregister, drop, create and register sequence as rebuildCardTable; the stored cards
	 * are lost.
	 */
	private void recreateCardTable() {
		try{
			Dao<Card, String> oldDao = getDao(Card.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Card.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Card.class);

			registerDao(Card.class);

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Card table");
		}
	}

	/**
	 * Same unregister, drop, create and register sequence for Mandate; the stored mandates are
	 * lost.
	 */
	private void recreateMandateTable() {
		try{
			Dao<Mandate, String> oldDao = getDao(Mandate.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Mandate.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Mandate.class);

			registerDao(Mandate.class);

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Mandate table");
		}
	}

	/**
	 * Separate calls, each logging its own errors, so a failed rebuild does not stop the next.
	 */
	private void rebuildPaymentModelAndCardTables() {
		rebuildCollectionRequestPaymentTable();
		rebuildCollectionRequestModelTable();
		rebuildCardTable();
	}

	/**
	 * Rebuilds the model table and then the card table, each independently.
	 */
	private void rebuildModelAndCardTables() {
		rebuildCollectionRequestModelTable();
		rebuildCardTable();
	}

	/**
	 * Rebuilds the model table and then the payment table, each independently.
	 */
	private void rebuildModelAndPaymentTables() {
		rebuildCollectionRequestModelTable();
		rebuildCollectionRequestPaymentTable();
	}

	/**
	 * put replaces any holder with the same simple name and drops its cached DAO. The rebuild
	 * steps pair it with DaoManager.unregisterDao so ORMLite's own cache does not return the old
	 * DAO either.
	 */
	private <T, V> void registerDao(Class<T> daoClass) {
		daoHolders.put(daoClass.getSimpleName(), new DaoHolder<T, V>(daoClass));
	}
	
	/**
	 * These are the classes onCreate makes tables for. OldDebtor and OldArchiveFile are left out
	 * and are only registered during their migrations.
	 */
	private void registerDaos() {
		registerDao(Mandate.class);
		registerDao(BankAccount.class);
		registerDao(Bank.class);
		registerDao(Creditor.class);
		registerDao(Payment.class);
		registerDao(Category.class);
		registerDao(Link.class);
		registerDao(Self.class);
		registerDao(Budget.class);
		registerDao(PaymentNotification.class);
		registerDao(ArchiveFile.class);
        registerDao(Notification.class);
        registerDao(Card.class);
        registerDao(PaymentSlip.class);
        registerDao(PaymentSlipAddress.class);
        registerDao(PaymentSlipInfo.class);
        registerDao(Debtor.class);
        registerDao(DebtorDetails.class);
        registerDao(BillDetailsModel.class);

        registerDao(CollectionRequestModel.class);
        registerDao(ArizonaCreditor.class);
        registerDao(CollectionRequestPayment.class);
        registerDao(ProductDescription.class);
	}

	/**
	 * Public, so it can run outside an upgrade; the card rows are lost. Unregistering before the
	 * drop keeps ORMLite from reusing a DAO bound to the dropped table, and registerDao afterwards
	 * makes getDao build a new one.
	 */
	public void rebuildCardTable() {
		try{
			Dao<Card, String> oldDao = getDao(Card.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, Card.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, Card.class);

			registerDao(Card.class);

		} catch (SQLException e) {
			logError(e, "Unable to upgrade Card table");
		}
	}

	/**
	 * Brings a card table that lacks the columns of the current Card class (such as
	 * dibsReturnParameters) back in line by rebuilding it. The stored cards are dropped with it.
	 */
	public void resetTables() {
		rebuildCardTable();
	}

	/**
	 * Public rebuild that discards all collection request model rows, using the same unregister,
	 * drop, create and register order.
	 */
	public void rebuildCollectionRequestModelTable() {
		try{
			Dao<CollectionRequestModel, String> oldDao = getDao(CollectionRequestModel.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, CollectionRequestModel.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestModel.class);

			registerDao(CollectionRequestModel.class);

		} catch (SQLException e) {
			logError(e, "Unable to upgrade CollectionRequestModel table");
		}
	}

	/**
	 * Public rebuild that discards all collection request payment rows, using the same unregister,
	 * drop, create and register order.
	 */
	public void rebuildCollectionRequestPaymentTable() {
		try{
			Dao<CollectionRequestPayment, String> oldDao = getDao(CollectionRequestPayment.class);

			DaoManager.unregisterDao(connectionSource, oldDao);
			com.j256.ormlite.table.TableUtils.dropTable(connectionSource, CollectionRequestPayment.class, true);
			com.j256.ormlite.table.TableUtils.createTable(connectionSource, CollectionRequestPayment.class);

			registerDao(CollectionRequestPayment.class);

		} catch (SQLException e) {
			logError(e, "Unable to upgrade CollectionRequestPayment table");
		}
	}
}
