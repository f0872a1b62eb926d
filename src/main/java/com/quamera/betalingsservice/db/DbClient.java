/*
 * Gives the app's data layer read and write access to its local store through ORMLite DAOs that it
 * fetches from the injected database helper on each call. Save methods write related rows such as
 * creditor, debtor, bank account, card or slip info before the owning row, and batch inserts hand
 * a factory-built wrapper, which receives this client, to the DAO's callBatchTasks. Read methods
 * build ORMLite queries with status filters, date ranges and orderings, and some merge several
 * result lists into one list of entries. Most methods catch SQLException and SQLCipher's
 * SQLiteException, log them and return an empty list, null or zero instead of throwing. The
 * injected fields are set after the constructor runs, so nothing that uses them may be called from
 * it.
 */
package com.quamera.betalingsservice.db;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelListWrapperFactory;
import com.quamera.betalingsservice.util.EntityListUtils;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.ArizonaCreditor;
import com.quamera.betalingsservice.model.db.Bank;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.db.Link;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.ProductDescription;
import com.quamera.betalingsservice.model.db.Self;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.ListItem;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.utils.wrapper.DatabaseSetup;
import com.quamera.betalingsservice.utils.wrapper.UtilityStub;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteException;

/**
 * DbClient enable access to database
 * 
 * 
 */
public class DbClient implements AppDao {

    /**
     * Set once by the constructor; every DAO accessor and createTable go through it, so all reads
     * and writes share this single helper.
     */
    private final BetalingsServiceDatabaseHelper dbHelper;
    /**
     * Guice fills this and the fields below after the constructor returns, so they are null during
     * construction; getAllBankAccounts uses this one to build its raw ORDER BY text.
     */
    @Inject
    private ResourceHelper formatHelper;
    /**
     * Used by getCollectionRequests to drop expired requests and by the getPaymentEntries methods
     * to order merged entry lists.
     */
    @Inject
    private EntityListUtils entityUtils;
    @Inject
    private UtilityStub utilities;
    /**
     * createTable delegates to this, passing the helper's connection source with the entity class.
     */
    @Inject
    private DatabaseSetup databaseSetup;
    /**
     * Supplies the Callable wrappers that the insert and save-many methods hand to a DAO's
     * callBatchTasks; each wrapper is given this client as well as the list.
     */
    @Inject
    private ModelListWrapperFactory listFactory;

    /**
     * Constructor for DbClient
     * 
     * @param dbHelper BetalingsServiceDatabaseHelper instance.
     */
    @Inject
    public DbClient(final BetalingsServiceDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /********************************************************************************************
     * ********************************* DAO ACCESSORS *****************************************
     ********************************************************************************************/

    /**
     * ArchiveFileDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<ArchiveFile, String> archiveFileDao() throws SQLException {
        // Each accessor asks the helper for the DAO keyed by entity class; the second type
        // argument must match the entity's id field type, which is String for all except
        // DebtorDetails.
        return getDbHelper().getDao(ArchiveFile.class);
    }

    /**
     * ArizonaCreditorDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<ArizonaCreditor, String> arizCreditorDao() throws SQLException {
        return getDbHelper().getDao(ArizonaCreditor.class);
    }

    /**
     * BankAccountDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<BankAccount, String> bankAccountDao()
                    throws SQLException {
        return getDbHelper().getDao(BankAccount.class);
    }

    /**
     * bankDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Bank, String> bankDao() throws SQLException {
        return getDbHelper().getDao(Bank.class);
    }

    /**
     * billDetailsModelDao accessor.
     *
     * @return accessor
     * @throws SQLException
     */
    private Dao<BillDetailsModel, String> billDetailsDao() throws SQLException {
        return getDbHelper().getDao(BillDetailsModel.class);
    }

    /**
     * BudgetDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Budget, String> budgetDao()
                    throws SQLException {
        return getDbHelper().getDao(Budget.class);
    }

    /**
     * CardDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Card, String> cardDao()
                    throws SQLException {
        return getDbHelper().getDao(Card.class);
    }

    /**
     * CategoryDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Category, String> categoryDao()
                    throws SQLException {
        return getDbHelper().getDao(Category.class);
    }

    /**
     * CollectionPaymentDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<CollectionRequestPayment, String> collectionRequestPaymentDao()
                    throws SQLException {
        return getDbHelper().getDao(CollectionRequestPayment.class);
    }

    /**
     * CreditorDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Creditor, String> creditorDao()
                    throws SQLException {
        return getDbHelper().getDao(Creditor.class);
    }

    /**
     * DebtorDao accessor
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Debtor, String> debtorDao()
                    throws SQLException {
        return getDbHelper().getDao(Debtor.class);
    }

    /**
     * DebtorDetailsDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<DebtorDetails, Long> debtorDetailsDao()
                    throws SQLException {
        // The only DAO with a Long key, so queryForId on it takes a Long rather than a String.
        return getDbHelper().getDao(DebtorDetails.class);
    }

    /**
     * Database helper accessor.
     * 
     * @return accessor
     */
    private BetalingsServiceDatabaseHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * MandateDao accessor.
     * 
     * @return accessor.
     * @throws SQLException
     */
    private Dao<Mandate,
                    String> mandateDao()
                    throws SQLException {
        return getDbHelper().getDao(Mandate.class);
    }

    /**
     * NotificationDao accessor.
     * 
     * @return accessor
     * 
     * @throws SQLException
     */
    private Dao<Notification, String> notificationDao()
                    throws SQLException {
        return getDbHelper().getDao(Notification.class);
    }

    /**
     * PaymentDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<Payment, String> paymentDao()
                    throws SQLException {
        return getDbHelper().getDao(Payment.class);
    }

    /**
     * PaymentNotificationDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<PaymentNotification, String> paymentNotificationDao()
                    throws SQLException {
        return getDbHelper().getDao(PaymentNotification.class);
    }

    /**
     * PaymentSlipAddressDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<PaymentSlipAddress, String> paymentSlipAddressDao()
                    throws SQLException {
        return getDbHelper().getDao(PaymentSlipAddress.class);
    }

    /**
     * paymentSlipDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<PaymentSlip, String> paymentSlipDao()
                    throws SQLException {
        return getDbHelper().getDao(PaymentSlip.class);
    }

    /**
     * paymentSlipInfoDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<PaymentSlipInfo, String> paymentSlipInfoDao()
                    throws SQLException {
        return getDbHelper().getDao(PaymentSlipInfo.class);
    }

    /**
     * ProductDescriptionDao accessor.
     * 
     * @return accessor
     * @throws SQLException
     */
    private Dao<ProductDescription, String> productDescriptionDao()
                    throws SQLException {
        return getDbHelper().getDao(ProductDescription.class);
    }

    /**
     * CollectionRequestModelDao accessor.
     *
     * @return accessor
     * @throws SQLException
     */
    private Dao<CollectionRequestModel, String> collectionRequestDao()
                    throws SQLException {
        return getDbHelper().getDao(CollectionRequestModel.class);
    }

    /********************************************************************************************
     * ********************************* Util functions ****************************************
     ********************************************************************************************/

    /**
     * Checks if a given BankAccount already exists in the database.
     * 
     * @param id for the BankAccount/credit card
     * @return True if found, otherwise false.
     */
    private boolean bankAccountExists(final String id) {
        try {
            // Looks up the primary key directly, without loading the row.
            return bankAccountDao().idExists(id);
        } catch (SQLException e) {
            logError(e);
        }
        // A failed lookup reads as "not found", so saveMandate will then try to write the account.
        return false;
    }

    /**
     * A wrapper for creating tables.
     * 
     * @param table class to create table for
     * @throws SQLException
     */
    private void createTable(final Class<?> table) throws SQLException {
        // Table creation details live in DatabaseSetup; this wrapper only supplies the connection
        // source, and any SQLException passes up to the caller.
        databaseSetup.createTables(getDbHelper().getConnectionSource(), table);
    }

    /**
     * Checks if payment is due between two dates
     * 
     * @param monthStart start date
     * @param monthEnd end date
     * @param payment payment to check
     * @return true if payment is due between two dates
     */
    private boolean isDueBetween(final Date monthStart, final Date monthEnd,
                    final CollectionRequestPayment payment) {
        // Both bounds are exclusive: with monthStart Jan 1 and monthEnd Jan 31, a payment due
        // exactly Jan 1 or Jan 31 is not counted, while one due Jan 15 is; a null due date is
        // never in range.
        return
                    payment.getPaymentDueDate() != null
                                    && monthStart.before(payment.getPaymentDueDate())
                                    && monthEnd.after(payment.getPaymentDueDate());
    }

    /**
     * Log exception.
     * 
     * @param exception to log
     */
    private void logError(final Exception exception) {
        // Every caught exception in this class that is logged rather than printed goes out under
        // this one tag at error level.
        Log.e("DBClient", "Exception thrown", exception);
    }

    /**
     * Stores payment.
     * 
     * @param payment to store
     */
    private void storePayment(final Payment payment) {
        try {
            // createIfNotExists leaves a row with the same id untouched, so a payment already
            // stored is not overwritten when a mandate is saved again.
            paymentDao().createIfNotExists(payment);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Saves payment slip address
     * 
     * @param paymentSlipAddress to be saved
     */
    private void savePaymentSlipAddress(final PaymentSlipAddress paymentSlipAddress) {
        try {
            // Inserts when no row has this id and updates the row otherwise.
            paymentSlipAddressDao().createOrUpdate(paymentSlipAddress);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Writes the slip info row by id; used by savePaymentSlip and saveBillDetails before the
     * owning row is written, and failures are only logged so the caller carries on.
     */
    private void saveSlipInfo(final PaymentSlipInfo slipInfo) {
        try {
            paymentSlipInfoDao().createOrUpdate(slipInfo);
        } catch (SQLException e) {
            logError(e);
        }
    }

    @Override
    public void clearAllData() {

        try {
            createTable(BankAccount.class);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * The account row is written first, then its bank if one is attached; a failure on the account
     * skips the bank.
     */
    @Override
    public void saveBankAccount(final BankAccount bankAccount) {

        try {
            bankAccountDao().createOrUpdate(bankAccount);
            if (bankAccount != null && bankAccount.getBank() != null) {
                saveBank(bankAccount.getBank());
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void saveCard(final Card card) {
        try {
            cardDao().createOrUpdate(card);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void insertPaymentSlips(final List<PaymentSlip> slipItems) {
        try {
            paymentSlipDao().delete(slipItems);
        } catch (SQLException e) {
            logError(e);
        }
    }

    @Override
    public void deleteDebtorDetails() {
        try {
            final UpdateBuilder<BankAccount, String> updateBuilder =
                            bankAccountDao().updateBuilder();
            updateBuilder.updateColumnValue("status", CardPreference.ACTIVE);
            updateBuilder.where().eq("status", CardPreference.PREFERRED);
            updateBuilder.update();
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Only the first row returned by queryForAll is used, with no ordering given; null when the
     * table is empty or the query fails.
     */
    @Override
    public DebtorDetails getDebtorDetails() {
        DebtorDetails debtorDetails = null;
        try {
            final List<DebtorDetails> details = debtorDetailsDao().queryForAll();

            if (details != null && !details.isEmpty()) {
                debtorDetails = details.get(0);
            }
        } catch (SQLException e) {
            logError(e);
        }

        return debtorDetails;
    }

    /**
     * Concatenates open collection requests, open bill details limited by the argument, and
     * pending mandates with a request id, in that order, without any sorting.
     */
    @Override
    public List<ListItem> getPaymentEntriesByMandate(final long mandateId) {
        final List<ListItem> entries = new ArrayList<>();
        entries.addAll(getCollectionRequests());
        entries.addAll(getBillDetailsByMandate(mandateId));
        entries.addAll(getMandates());
        return entries;
    }

    /**
     * callBatchTasks lets the wrapper's Callable throw any exception, hence the extra catch; both
     * branches only log.
     */
    @Override
    public void insertPaymentNotifications(final List<PaymentNotification> paymentNotifications) {
        try {
            paymentNotificationDao().callBatchTasks(listFactory.createPaymentNotificationWrapper(paymentNotifications, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    /**
     * Prepares ids, writes the mandate's related rows, then writes the mandate itself, so the
     * referenced rows are stored before the mandate row that points to them.
     */
    @Override
    public void saveMandate(final Mandate mandate) {
        try {
            if (mandate != null) {

                // A mandate without an id takes its request ids as id; getPaymentsForMandate uses
                // the same fallback so the payments can still be found.
                if (mandate.getId() == null) {
                    mandate.setId(mandate.getMandateRequestIds());
                }

                // The product description inherits the mandate's id when it has none, giving a
                // one-to-one key between the two rows.
                if (mandate.getProductDescription() != null
                                && mandate.getProductDescription().getId() == null) {
                    mandate.getProductDescription().setId(mandate.getId());
                }

                // Both payments go through createIfNotExists, so only payments not yet stored are
                // added here.
                storePayment(mandate.getNextPayment());
                storePayment(mandate.getPreviousPayment());

                // The category is re-read from the database by id and that stored row is written
                // back, rather than the object carried on the mandate.
                Category category = mandate.getCategory();
                if (category != null) {
                    category = getCategory(category.getId());
                    saveCategory(category);
                }

                saveCreditor(mandate.getCreditor());
                saveDebtor(mandate.getDebtor());

                // Runs after the id fix-up at 517, so a description that had no id is stored under
                // the mandate's id.
                productDescriptionDao().createOrUpdate(mandate.getProductDescription());

                // An account already present by id is not saved again, so its stored status, such
                // as PREFERRED, is not overwritten by the mandate's copy.
                final BankAccount account = mandate.getBankAccount();
                if (account != null && !bankAccountExists(account.getId())) {
                    saveBankAccount(account);
                }
            }
            mandateDao().createOrUpdate(mandate);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Updates only an existing row matched by id; errors are printed to the stack trace rather
     * than passed to logError.
     */
    @Override
    public void updateMandate(final Mandate agreement) {
        try {
            mandateDao().update(agreement);
        } catch (SQLException | SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveArchiveFile(final ArchiveFile archiveFile) {
        try {
            archiveFileDao().createOrUpdate(archiveFile);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void saveCategory(final Category category) {
        try {
            categoryDao().createOrUpdate(category);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Returns notifications that have a notification type, newest first by createdAt, with the
     * argument used as the maximum row count; e.g. 20 gives at most the 20 latest.
     */
    @Override
    public List<Notification> getNotificationsById(final long id) {
        final List<Notification> notifications = new ArrayList<>();
        try {
            final QueryBuilder<Notification, String> builder =
                            notificationDao().queryBuilder();
            builder.where().isNotNull("notificationType");
            builder.orderBy("createdAt", false);
            builder.limit(id);
            notifications.addAll(builder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return notifications;
    }

    /**
     * Returns requests still open for payment, those NOT_PAID_YET or FAILED_BUT_MAY_RETRY.
     */
    @Override
    public List<CollectionRequestModel> getCollectionRequests() {

        final List<CollectionRequestModel> collectionRequests = new ArrayList<>();

        try {
            final QueryBuilder<CollectionRequestModel, String> queryBuilder =
                            collectionRequestDao()
                                            .queryBuilder();

            final Where<CollectionRequestModel, String> whereBuilder = queryBuilder.where();

            // ORMLite keeps clauses on a stack; the two eq calls push two clauses and
            // or(whereBuilder, whereBuilder) counts its two arguments and pops both, giving
            // paymentState = NOT_PAID_YET OR paymentState = FAILED_BUT_MAY_RETRY.
            whereBuilder.eq("paymentState",
                            CollectionPaymentState.NOT_PAID_YET);
            whereBuilder.eq("paymentState",
                            CollectionPaymentState.FAILED_BUT_MAY_RETRY);
            whereBuilder.or(whereBuilder, whereBuilder);
            queryBuilder.setWhere(whereBuilder);

            collectionRequests.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        // Expired requests are removed even after a failed query, from the possibly empty list.
        entityUtils.removeExpired(collectionRequests);
        return collectionRequests;
    }

    /**
     * Looks up by primary key; null when no row matches or the query fails.
     */
    @Override
    public BillDetailsModel getBillDetails(final String id) {
        BillDetailsModel billDetailsModel = null;

        try {
            billDetailsModel = billDetailsDao().queryForId(id);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return billDetailsModel;
    }

    /**
     * Merges open requests, requests in a closed state and bill details in settled states limited
     * by debtorId, then hands the combined list to entityUtils for ordering.
     */
    @Override
    public List<ListItem> getPaymentEntriesByDebtor(final long debtorId) {
        final List<ListItem> entries = new ArrayList<>();
        entries.addAll(getCollectionRequests());
        entries.addAll(getAllCollectionRequests());
        entries.addAll(getBillDetailsByDebtor(debtorId));
        return entityUtils.orderListItems(entries);
    }

    /**
     * The wrapper from listFactory does the per-item work inside one batch call; any failure is
     * logged and the rest of the batch result is unknown to the caller.
     */
    @Override
    public void insertMandates(final List<Mandate> results) {
        try {
            mandateDao().callBatchTasks(listFactory.createMandateWrapper(results, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    /**
     * Calls createTable for each entity class in the listed order; the first exception stops the
     * remaining classes and is only logged.
     */
    @Override
    public void clearMandates() {

        try {
            createTable(BankAccount.class);
            createTable(Bank.class);
            createTable(Card.class);
            createTable(Creditor.class);
            createTable(Debtor.class);
            createTable(Category.class);
            createTable(Mandate.class);
            createTable(Payment.class);
            createTable(Budget.class);
            createTable(PaymentNotification.class);
            createTable(ArchiveFile.class);
            createTable(Notification.class);
            createTable(PaymentSlipInfo.class);
            createTable(PaymentSlipAddress.class);
            createTable(PaymentSlip.class);
            createTable(Self.class);
            createTable(Link.class);
            createTable(DebtorDetails.class);
            createTable(BillDetailsModel.class);
            createTable(CollectionRequestModel.class);
            createTable(ArizonaCreditor.class);
            createTable(CollectionRequestPayment.class);
            createTable(ProductDescription.class);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

    }

    /**
     * Returns archive files linked to the payment notification whose id matches, by an inner join
     * of the archive file query with the filtered notification query.
     */
    @Override
    public List<ArchiveFile> getArchiveFiles(final String id) {
        final List<ArchiveFile> archiveFiles = new ArrayList<>();
        try {
            final QueryBuilder<PaymentNotification, String> queryBuilder =
                            paymentNotificationDao().queryBuilder();
            final Where<PaymentNotification, String> where = queryBuilder.where();

            where.eq("id", id);
            final QueryBuilder<ArchiveFile, String> builder =
                            archiveFileDao().queryBuilder();

            // join adds the notification builder's where clause to this query, so only files
            // joined to that notification id are returned.
            builder.join(queryBuilder);
            archiveFiles.addAll(builder.query());
        } catch (SQLException e) {
            logError(e);
        }

        return archiveFiles;
    }

    /**
     * Loads every mandate and then swaps each category for the row read by its id, so callers see
     * the stored category's fields.
     */
    @Override
    public List<Mandate> getAllMandates() {
        final List<Mandate> mandates = new ArrayList<>();
        try {
            mandates.addAll(mandateDao().queryForAll());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        // Runs even after a failed query, over the then empty list; a category id with no stored
        // row becomes null.
        for (final Mandate mandate : mandates) {
            if (mandate.getCategory() != null) {
                mandate.setCategory(getCategory(mandate.getCategory().getId()));
            }
        }

        return mandates;
    }

    /**
     * Returns payments of one mandate due in a range, optionally with one state, with the creditor
     * left-joined so payments without a creditor are kept.
     */
    @Override
    public List<Payment> getPaymentsFiltered(final String mandateId,
                    final Date startDate, final Date endDate,
                        final CollectionPaymentState state, final String orderBy) {

        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Payment, String> queryBuilder =
                            paymentDao().queryBuilder();
            queryBuilder.leftJoin(creditorDao().queryBuilder());
            // between and eq push two clauses and and(where, where) pops both; if state is set,
            // the infix and() joins one more. Example: mandate m1, Jan 1 to Jan 31, PAID gives
            // (dueDate BETWEEN Jan 1 AND Jan 31 AND mandateId = m1) AND status = PAID.
            final Where<Payment, String> where = queryBuilder.where();

            // date
            where.between("dueDate", startDate, endDate);
            where.eq("mandateId", mandateId);
            where.and(where,
                            where);

            if (state != null) {
                where.and();

                where.eq("status",
                                state);
            }

            queryBuilder.setWhere(where);
            // Without an orderBy the latest due date comes first; a given orderBy is passed to the
            // query as raw SQL text without checks.
            if (orderBy == null) {
                queryBuilder.orderBy("dueDate", false);
            } else {
                queryBuilder.orderByRaw(orderBy);
            }

            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    @Override
    public void insertCategories(final List<Category> categories) {
        try {
            categoryDao().callBatchTasks(listFactory.createCategoryWrapper(categories, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    @Override
    public void saveNotification(final Notification notification) {
        try {
            notificationDao().createOrUpdate(notification);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void insertNotifications(final List<Notification> list) {
        try {
            notificationDao().callBatchTasks(listFactory.createNotificationWrapper(list, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    /********************************************************************************************
     * ********************************* Card Data Access **************************************
     ********************************************************************************************/

    public void createCardTable() {
        // Failure is only logged, so saveCards still goes on to its batch call when table creation
        // fails.
        try {
            createTable(Card.class);
        } catch (final SQLException e) {
            logError(e);
        }
    }

    /**
     * Both range ends are inclusive, as SQL BETWEEN is; columnName is used verbatim as raw ORDER
     * BY text and is required here, unlike in getPaymentSlipsInRange.
     */
    @Override
    public List<Payment> getPaymentsInRange(final Date startDate, final Date endDate,
                    final String columnName) {
        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Creditor, String> creditorQueryBuilder =
                            creditorDao().queryBuilder();

            final QueryBuilder<Payment, String> queryBuilder =
                            paymentDao().queryBuilder();
            queryBuilder.leftJoin(creditorQueryBuilder);

            final Where<Payment, String> where = queryBuilder.where();

            where.between("dueDate", startDate, endDate);
            queryBuilder.orderByRaw(columnName);
            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    @Override
    public void insertCollectionRequests(final List<CollectionRequestModel> collectionRequestModels) {
        try {
            paymentDao().callBatchTasks(listFactory.createCollectionRequestWrapper(collectionRequestModels, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    @Override
    public void insertBillDetails(final List<BillDetailsModel> billDetailsModels) {
        try {
            paymentDao().callBatchTasks(listFactory.createBillDetailsWrapper(billDetailsModels, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Counts notifications whose status is UNREAD with a COUNT query rather than loading rows;
     * stays 0 when the query fails.
     */
    @Override
    public long countRecords() {
        long count = 0;

        try {
            final Where<Notification, String> statusWhere =
                            notificationDao().queryBuilder().where();
            statusWhere.eq("status",
                            NotificationStatus.UNREAD);

            count = statusWhere.countOf();
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return count;
    }

    /**
     * The debtor id comes from the first DebtorDetails row; with no such row or an empty id, no
     * debtor query is run and null is returned.
     */
    @Override
    public Debtor getDebtor() {
        Debtor debtor = null;
        try {
            final String debtorId = getCurrentDebtorId();
            if (!TextUtils.isEmpty(debtorId)) {
                debtor = debtorDao().queryForId(debtorId);
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return debtor;
    }

    /**
     * Returns mandates in any of six ended or unknown states, with their category left-joined and
     * ordered by the raw categoryColumn text.
     */
    @Override
    public List<Mandate> getFailedMandates(final String categoryColumn) {
        List<Mandate> mandates = new ArrayList<>();

        try {
            final QueryBuilder<Mandate, String> queryBuilder =
                            mandateDao().queryBuilder();
            queryBuilder.leftJoin(categoryDao().queryBuilder());
            final Where<Mandate, String> where =
                            queryBuilder.where();

            where.eq("detailedStatus",
                        AgreementStatus.CANCELLED);
            where.eq("detailedStatus",
                        AgreementStatus.REJECTED);
            where.eq("detailedStatus",
                        AgreementStatus.FAILED);
            where.eq("detailedStatus",
                        AgreementStatus.CLOSED);
            where.eq("detailedStatus",
                        AgreementStatus.EXPIRED);
            where.eq("detailedStatus",
                        AgreementStatus.UNKNOWN);

            where.or(where, where, where, where, where, where);

            // The six eq calls before this each push one clause, and or with six arguments pops
            // all six into one OR; adding a status means adding both an eq and one more argument.
            queryBuilder.setWhere(where);

            queryBuilder.orderByRaw(categoryColumn);

            // Replaces the empty list with the query result; on failure the empty list is
            // returned. Only SQLException is caught here.
            mandates = queryBuilder.query();
        } catch (SQLException e) {
            logError(e);
        }
        return mandates;
    }

    /**
     * Catches every Exception, including runtime ones from the wrapper, and only logs it.
     */
    @Override
    public void savePaymentSlips(final List<PaymentSlip> paymentSlips) {
        try {
            paymentSlipDao().callBatchTasks(listFactory.createPaymentSlipWrapper(paymentSlips, this));

        } catch (final Exception e) {
            logError(e);
        }
    }

    @Override
    public void insertBudgets(final List<Budget> budgets) {
        try {
            budgetDao().callBatchTasks(listFactory.createBudgetWrapper(budgets, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    /**
     * Same six-status OR as getFailedMandates, but without a join or ordering; the where came from
     * queryBuilder.where(), so the builder already uses it without setWhere.
     */
    public List<Mandate> getTerminatedMandates() {
        final List<Mandate> list = new ArrayList<>();

        try {

            final QueryBuilder<Mandate, String> queryBuilder =
                            mandateDao().queryBuilder();
            final Where<Mandate, String> where = queryBuilder.where();

            where.eq("detailedStatus",
                            AgreementStatus.CANCELLED);
            where.eq("detailedStatus",
                                                AgreementStatus.REJECTED);
            where.eq("detailedStatus",
                                                AgreementStatus.FAILED);
            where.eq("detailedStatus",
                                                AgreementStatus.CLOSED);
            where.eq("detailedStatus",
                                                AgreementStatus.EXPIRED);
            where.eq("detailedStatus",
                                                AgreementStatus.UNKNOWN);

            where.or(where, where, where, where, where, where);

            for (final Mandate mandate : queryBuilder.query()) {
                list.add(mandate);
            }

        } catch (final SQLException e) {
            logError(e);
        }

        return list;
    }

    /**
     * All payment notifications, newest first by their date column.
     */
    @Override
    public List<PaymentNotification> getPaymentNotifications() {
        final List<PaymentNotification> paymentNotifications = new ArrayList<>();

        try {
            final QueryBuilder<PaymentNotification, String> queryBuilder =
                            paymentNotificationDao().queryBuilder();
            queryBuilder.orderBy("date", false);

            paymentNotifications.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return paymentNotifications;
    }

    /**
     * Returns bill details in one of the four open states, earliest due date first and, for equal
     * dates, highest id first.
     */
    @Override
    public List<BillDetailsModel> getBillDetailsByMandate(final long mandateId) {
        final List<BillDetailsModel> budgetDetails = new ArrayList<>();

        try {
            final QueryBuilder<BillDetailsModel, String> queryBuilder =
                            billDetailsDao().queryBuilder();
            // The argument works as a row cap only when positive; e.g. 5 returns at most 5 rows,
            // while 0 or a negative value returns all matches.
            if (mandateId > 0) {
                queryBuilder.limit(mandateId);
            }
            final Where<BillDetailsModel, String> where =
                            queryBuilder.where();

            where.eq("status",
                            BillDetailStatus.NOT_PAID_YET);
            where.eq("status",
                            BillDetailStatus.CREATED);
            where.eq("status",
                            BillDetailStatus.NOTIFIED);
            where.eq("status",
                            BillDetailStatus.READ);

            where.or(where, where, where, where);

            // The four eq calls are combined by the preceding or with four arguments; its argument
            // count must equal the number of eq calls.
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("dueDate", true);
            queryBuilder.orderBy("id", false);
            budgetDetails.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return budgetDetails;
    }

    @Override
    public void updateNotifications(final List<Notification> list) {
        try {
            notificationDao().delete(list);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Returns null for an unknown id or a failed query; saveMandate, getAllMandates, getMandate
     * and saveBudget rely on it to read a category by id.
     */
    public Category getCategory(final String categoryId) {

        Category category = null;
        try {
            category = categoryDao().queryForId(categoryId);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return category;
    }

    /**
     * A null debtor is ignored; the details row is written before the debtor row, and a failure on
     * it skips the debtor.
     */
    @Override
    public void saveDebtor(final Debtor debtor) {
        if (debtor != null) {
            try {
                if (debtor.getDebtorDetails() != null) {
                    debtorDetailsDao().createOrUpdate(debtor.getDebtorDetails());
                }
                debtorDao().createOrUpdate(debtor);
            } catch (SQLException | SQLiteException e) {
                logError(e);
            }
        }
    }

    /**
     * Merges requests in closed states with settled bill details limited by id, then orders them
     * through entityUtils; open requests are not included, unlike getPaymentEntriesByDebtor.
     */
    @Override
    public List<ListItem> getPaymentEntriesById(final long id) {
        final List<ListItem> entries = new ArrayList<>();
        entries.addAll(getAllCollectionRequests());
        entries.addAll(getBillDetailsByDebtor(id));

        return entityUtils.orderListItems(entries);
    }

    /**
     * Returns bill details in any status, latest due date first then highest id, capped at
     * billDetailId rows when it is positive.
     */
    @Override
    public List<BillDetailsModel> getBillDetailsById(final long billDetailId) {
        final List<BillDetailsModel> billDetails =
                        new ArrayList<>();

        try {
            final QueryBuilder<BillDetailsModel, String> queryBuilder =
                            billDetailsDao().queryBuilder();
            if (billDetailId > 0) {
                queryBuilder.limit(billDetailId);
            }

            queryBuilder.orderBy("dueDate", false);
            queryBuilder.orderBy("id", false);
            billDetails.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return billDetails;
    }

    /**
     * join is an inner join, so a budget without a matching category row is left out; the ordering
     * by columnName is set on the category builder.
     */
    @Override
    public List<Budget> getBudgetsByCategory(final String columnName) {
        final List<Budget> budgets = new ArrayList<>();
        try {
            final QueryBuilder<Budget, String> queryBuilder =
                            budgetDao().queryBuilder();

            final QueryBuilder<Category, String> queryBuilderCat =
                            categoryDao().queryBuilder();
            queryBuilderCat.orderBy(columnName, true);
            queryBuilder.join(queryBuilderCat);
            budgets.addAll(queryBuilder.query());

        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return budgets;
    }

    @Override
    public void savePaymentNotification(
                    final PaymentNotification paymentNotification) {
        try {
            paymentNotificationDao().createOrUpdate(paymentNotification);
        } catch (SQLException | SQLiteException e) {
            logError(e);

        }
    }

    @Override
    public void deleteByMandateId(final String mandateId) {
        try {
            cardDao().deleteById(mandateId);
        } catch (SQLException e) {
            logError(e);
        }

    }

    /**
     * The request and its product description must not be null; the NullPointerException is not
     * among the caught types and reaches the caller.
     */
    @Override
    public void saveCollectionRequest(final CollectionRequestModel collectionRequest) {

        try {
            // A description without an id takes the request's id, tying the two rows by the same
            // key.
            if (collectionRequest.getProductDescription().getId() == null) {
                collectionRequest.getProductDescription()
                                .setId(collectionRequest.getId());
            }

            // The request row is written first; if its write fails, neither the creditor nor the
            // description is written.
            collectionRequestDao().createOrUpdate(collectionRequest);
            arizCreditorDao().createOrUpdate(collectionRequest.getArizCreditor());
            productDescriptionDao().createOrUpdate(collectionRequest.getProductDescription());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

    }

    /**
     * Returns payment slips due within the inclusive range with their creditor left-joined;
     * columnName must not be null, and an empty one leaves the order unspecified.
     */
    @Override
    public List<PaymentSlip> getPaymentSlipsInRange(final Date startDate, final Date endDate,
                    final String columnName) {
        final List<PaymentSlip> payments = new ArrayList<>();

        try {
            final QueryBuilder<Creditor, String> creditorQueryBuilder =
                            creditorDao().queryBuilder();

            final QueryBuilder<PaymentSlip, String> queryBuilder =
                            paymentSlipDao().queryBuilder();

            queryBuilder.leftJoin(creditorQueryBuilder);

            final Where<PaymentSlip, String> where = queryBuilder.where();

            where.between("dueDate", startDate, endDate);
            if (!columnName.isEmpty()) {
                queryBuilder.orderByRaw(columnName);
            }

            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    /**
     * Open requests followed by open bill details capped by payerId, without sorting.
     */
    @Override
    public List<ListItem> getPaymentEntriesByPayer(final long payerId) {
        final List<ListItem> entries = new ArrayList<>();
        entries.addAll(getCollectionRequests());
        entries.addAll(getBillDetailsByMandate(payerId));
        return entries;
    }

    @Override
    public void insertPayments(final List<Payment> results) {
        try {
            paymentDao().callBatchTasks(listFactory.createPaymentWrapper(results, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

    }

    /**
     * Clears the default flag on every stored card and saves them all back through saveCards,
     * which recreates the card table first.
     */
    @Override
    public void deleteAllPayments() {
        try {
            final List<Card> cards = cardDao().queryForAll();
            for (final Card card : cards) {
                card.setIsDefault(false);
            }

            saveCards(cards);
        } catch (Exception e) {
            // When the failure message names this column, the helper resets its tables and the
            // method calls itself again before the exception is logged; other failures are only
            // logged.
            if (e.getMessage() != null && e.getMessage().contains("dibsReturnParameters")) {
                dbHelper.resetTables();
                deleteAllPayments();
            }
            logError(e);
        }
    }

    /**
     * Matches on the category_id column; category must not be null, as its id is read before the
     * query.
     */
    @Override
    public List<Budget> getBudgetsForCategory(final Category category) {
        final List<Budget> budgets = new ArrayList<>();

        try {
            budgets.addAll(budgetDao().queryForEq("category_id", category.getId()));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return budgets;
    }

    /**
     * Returns payments due in the inclusive range whose status is PENDING or PAID, latest due
     * first.
     */
    @Override
    public List<Payment> getPaymentsByDate(final Date monthStart, final Date monthEnd) {
        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Payment, String> queryBuilder =
                            paymentDao().queryBuilder();
            // Stack trace: between, then two eq clauses; or(where, where) pops the two eq clauses
            // into one OR, then and(where, where) pops that OR and the between, giving dueDate
            // BETWEEN a AND b AND (status = PENDING OR status = PAID).
            final Where<Payment, String> where = queryBuilder.where();
            where.between("dueDate", monthStart, monthEnd);

            where.eq("status",
                            CollectionPaymentState.PENDING);
            where.eq("status",
                            CollectionPaymentState.PAID);

            where.or(where, where);
            where.and(where, where);

            queryBuilder.setWhere(where);
            queryBuilder.orderBy("dueDate", false);

            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    /**
     * Catches every Exception from the batch, runtime ones included, and only logs it.
     */
    @Override
    public void insertCollectionPayments(final List<CollectionRequestPayment> payments) {
        try {
            collectionRequestPaymentDao().callBatchTasks(listFactory.createCollectionRequestPaymentWrapper(payments, this));
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Returns the first account marked PREFERRED; with none, or on failure, returns null.
     */
    @Override
    public BankAccount getBankAccount() {
        BankAccount bankAccount = null;
        try {
            final QueryBuilder<BankAccount, String> queryBuilder =
                            bankAccountDao().queryBuilder();
            final Where<BankAccount, String> where = queryBuilder
                            .where();
            where.eq("status", CardPreference.PREFERRED);

            queryBuilder.setWhere(where);
            final List<BankAccount> accounts = queryBuilder.query();
            if (!accounts.isEmpty()) {
                bankAccount = accounts.get(0);
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return bankAccount;
    }

    /**
     * The category attached to the loaded mandate is replaced by the stored row read by its id, as
     * getAllMandates does for each mandate.
     */
    @Override
    public Mandate getMandate(final String mandateId) {
        Mandate mandate = null;
        try {
            mandate = mandateDao().queryForId(mandateId);
            if (mandate != null && mandate.getCategory() != null) {
                mandate.setCategory(getCategory(mandate.getCategory().getId()));
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return mandate;
    }

    @Override
    public void updatePayments(final List<Payment> payments) {
        try {
            paymentDao().delete(payments);
        } catch (SQLException e) {
            logError(e);
        }

    }

    /**
     * Returns the first card with isDefault set, or null; any Exception is caught and logged.
     */
    @Override
    public Card getCard() {
        Card card = null;
        try {
            final QueryBuilder<Card, String> queryBuilder =
                            cardDao().queryBuilder();
            final Where<Card, String> where =
                            queryBuilder.where();
            where.eq("isDefault", true);

            card = queryBuilder.queryForFirst();

        } catch (final Exception e) {
            logError(e);
        }

        return card;
    }

    /**
     * Writes card, creditor, slip info and payer address before the slip; each helper logs its own
     * failure, so one failed part does not stop the slip from being written.
     */
    @Override
    public void savePaymentSlip(final PaymentSlip paymentSlip) {
        try {
            if (paymentSlip != null) {
                saveCard(paymentSlip.getCard());
                saveCreditor(paymentSlip.getCreditor());
                saveSlipInfo(paymentSlip.getPaymentSlipInfo());
                savePaymentSlipAddress(paymentSlip.getPayerDetails());
            }
            paymentSlipDao().createOrUpdate(paymentSlip);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Both range ends are inclusive; results are newest first by date.
     */
    @Override
    public List<PaymentNotification> getPaymentNotificationsInRange(final Date startDate,
                    final Date endDate) {
        final List<PaymentNotification> paymentNotifications =
                        new ArrayList<>();

        try {
            final QueryBuilder<PaymentNotification, String> queryBuilder =
                            paymentNotificationDao().queryBuilder();
            final Where<PaymentNotification, String> where =
                            queryBuilder.where();
            where.between("date", startDate, endDate);
            queryBuilder.orderBy("date", false);

            paymentNotifications.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return paymentNotifications;
    }

    /**
     * Same query as getNotificationsById but without a row cap.
     */
    @Override
    public List<Notification> getAllNotifications() {
        final List<Notification> notifications = new ArrayList<>();
        try {
            final QueryBuilder<Notification, String> builder =
                            notificationDao().queryBuilder();
            builder.where().isNotNull("notificationType");
            builder.orderBy("createdAt", false);
            notifications.addAll(builder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return notifications;
    }

    /**
     * Returns a new list holding only the payments isDueBetween accepts, in their original order;
     * the input list is not changed.
     */
    private List<CollectionRequestPayment> filterByDueDate(final Date monthStart,
                    final Date monthEnd, final List<CollectionRequestPayment> payments) {
        final List<CollectionRequestPayment> paymentsWithinRange = new ArrayList<>();
        for (final CollectionRequestPayment obj : payments) {
            if (isDueBetween(monthStart, monthEnd, obj)) {
                paymentsWithinRange.add(obj);
            }
        }
        return paymentsWithinRange;
    }

    /**
     * A failed load leaves the list empty, so the filter then returns an empty list.
     */
    @Override
    public List<CollectionRequestPayment> getCollectionPaymentsInRange(final Date monthStart,
                    final Date monthEnd, final String sortOrder) {
        final List<CollectionRequestPayment> collectionPayments = new ArrayList<>();

        // The date range is applied in memory after loading all collection payments
        try {
            collectionPayments.addAll(collectionRequestPaymentDao()
                            .queryForAll());
        } catch (SQLException | SQLiteException e) {
            logError(e);

        }

        return filterByDueDate(monthStart, monthEnd, collectionPayments);
    }


    /**
     * mandate must not be null; a mandate without an id is matched by its request ids, the same
     * key saveMandate assigns.
     */
    public List<Payment> getPaymentsForMandate(final Mandate mandate) {
        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Payment, String> queryBuilder = paymentDao().queryBuilder();

            final Where<Payment, String> where = queryBuilder.where();

            where.eq("mandateId", mandate.getId() == null ? mandate.getMandateRequestIds() : mandate
                            .getId());

            payments.addAll(queryBuilder.query());
        } catch (final SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    @Override
    public void updatePaymentNotifications(final List<PaymentNotification> paymentNotifications) {
        try {
            for (final PaymentNotification paymentNotification : paymentNotifications) {
                paymentNotification.getFiles();

                paymentNotificationDao().delete(paymentNotification);
            }
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Inner join with categories, so only budgets whose category row exists are returned.
     */
    @Override
    public List<Budget> getAllBudgets() {
        final List<Budget> budgets = new ArrayList<>();
        try {
            final QueryBuilder<Budget, String> queryBuilder =
                            budgetDao().queryBuilder();

            queryBuilder.join(categoryDao().queryBuilder());

            budgets.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return budgets;
    }

    @Override
    public boolean isDatabaseEmpty() {
        final List<Mandate> list = getTerminatedMandates();

        return list.size() != 0;
    }

    /**
     * Writes creditor, debtor and bank account before the payment; each helper logs its own
     * errors, so the payment is still written if one of them fails.
     */
    @Override
    public void savePayment(final Payment payment) {
        try {
            if (payment != null) {
                saveCreditor(payment.getCreditor());
                saveDebtor(payment.getDebtor());
                saveBankAccount(payment.getBankAccount());
            }
            paymentDao().createOrUpdate(payment);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Returns PAID payments due in the range whose mandate belongs to the budget's category,
     * latest due first; budget and its category must not be null.
     */
    @Override
    public List<Payment> getPaymentsByBudget(final Budget budget, final Date monthStart,
                    final Date monthEnd) {
        final List<Payment> returnList =
                        new ArrayList<>();

        try {
            final QueryBuilder<Mandate, String> agreementBuilder =
                            mandateDao()
                                            .queryBuilder();
            // Only the id column is fetched, so the other fields of these mandates stay unset and
            // only getId is used below.
            agreementBuilder.selectColumns("id");
            final Where<Mandate, String> where =
                            agreementBuilder.where();

            where.eq("category_id", budget.getCategory().getId());

            final List<Mandate> agreements =
                            agreementBuilder.query();

            final QueryBuilder<Payment, String> scheduledBuilder =
                            paymentDao().queryBuilder();
            final Where<Payment, String> where1 = scheduledBuilder.where();
            // between and eq push two clauses that and(where1, where1) pops into one AND: dueDate
            // in range and status = PAID.
            where1.between("dueDate", monthStart, monthEnd);

            where1.eq("status",
                            CollectionPaymentState.PAID);

            where1.and(where1,
                            where1);

            scheduledBuilder.setWhere(where1);
            scheduledBuilder.orderBy("dueDate", false);

            // A payment is kept when its mandateId equals any selected mandate id; break stops at
            // the first match so each payment is added once. E.g. mandates {a, b} and payments on
            // a, c, b keep the ones on a and b.
            for (final Payment scheduledPayment : scheduledBuilder.query()) {
                for (final Mandate agreement : agreements) {
                    if (agreement.getId().equals(scheduledPayment.getMandateId())) {
                        returnList.add(scheduledPayment);
                        break;
                    }
                }
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return returnList;
    }

    /**
     * Returns bill details in one of ten settled or unknown states, latest due date first, capped
     * at debtorId rows when positive.
     */
    @Override
    public List<BillDetailsModel> getBillDetailsByDebtor(final long debtorId) {
        final List<BillDetailsModel> invoiceDetails = new ArrayList<>();

        try {
            final QueryBuilder<BillDetailsModel, String> queryBuilder =
                            billDetailsDao().queryBuilder();
            if (debtorId > 0) {
                queryBuilder.limit(debtorId);
            }

            final Where<BillDetailsModel, String> where =
                            queryBuilder.where();

            where.eq("status",
                            BillDetailStatus.SENT_TO_PAYMENT);
            where.eq("status",
                            BillDetailStatus.PAID);
            where.eq("status",
                            BillDetailStatus.PENDING);
            where.eq("status",
                            BillDetailStatus.CANCELLED);
            where.eq("status",
                            BillDetailStatus.FAILED);
            where.eq("status",
                            BillDetailStatus.NOT_PAID);
            where.eq("status",
                            BillDetailStatus.REFUSED);
            where.eq("status",
                            BillDetailStatus.PAID_ELSEWHERE);
            where.eq("status",
                            BillDetailStatus.ONLY_ENROLLED);
            where.eq("status",
                            BillDetailStatus.UNKNOWN);
            where.or(where, where, where, where, where, where, where, where, where, where);

            // The or above takes ten arguments to pop the ten eq clauses; its count must track the
            // number of statuses.
            queryBuilder.setWhere(where);
            queryBuilder
                            .orderBy("dueDate", false);
            queryBuilder.orderBy("id", false);
            invoiceDetails.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return invoiceDetails;
    }

    /**
     * All payments due in the inclusive range, latest due first, with no status filter.
     */
    @Override
    public List<Payment> getPaymentsBetween(final Date startDate, final Date endDate) {
        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Payment, String> queryBuilder =
                            paymentDao().queryBuilder();
            final Where<Payment, String> where = queryBuilder.where();
            where.between("dueDate", startDate, endDate);

            queryBuilder.orderBy("dueDate", false);

            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    /**
     * Reads the debtor id from the first DebtorDetails row; null when the table is empty or the
     * query fails.
     */
    @Override
    public String getCurrentDebtorId() {
        String debtortId = null;

        try {
            final List<DebtorDetails> details = debtorDetailsDao().queryForAll();

            if (details != null && !details.isEmpty()) {
                debtortId = details.get(0).getDebtorId();
            }
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return debtortId;
    }

    /**
     * Only SQLException is caught here; a null or unknown id gives null from queryForId.
     */
    @Override
    public Debtor getDebtorById(final String debtorId) {
        Debtor debtor = null;

        try {
            debtor = debtorDao().queryForId(debtorId);
        } catch (SQLException e) {
            logError(e);
        }
        return debtor;
    }

    /**
     * Returns mandates that are PENDING or ACTIVE with their category left-joined, ordered by the
     * raw sortBy text.
     */
    @Override
    public List<Mandate> getMandatesByPayer(final String sortBy) {
        final List<Mandate> mandates = new ArrayList<>();
        try {
            final QueryBuilder<Mandate, String> queryBuilder =
                            mandateDao().queryBuilder();

            queryBuilder.leftJoin(categoryDao().queryBuilder());

            final Where<Mandate, String> where = queryBuilder.where();

            where.eq("detailedStatus",
                            AgreementStatus.PENDING);
            where.eq("detailedStatus",
                            AgreementStatus.ACTIVE);

            where.or(where, where);
            queryBuilder.setWhere(where);
            queryBuilder.orderByRaw(sortBy);

            mandates.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return mandates;
    }

    /**
     * The slip row is kept and only its state is set to CANCELLED; paymentSlip must not be null,
     * as its state is set before the update.
     */
    @Override
    public void deletePaymentSlip(final PaymentSlip paymentSlip) {
        try {
            paymentSlip.setState(CollectionPaymentState.CANCELLED);
            paymentSlipDao().update(paymentSlip);

        } catch (final SQLException e) {
            logError(e);
        }
    }

    /**
     * Called by saveBankAccount after the account row is written.
     */
    public void saveBank(final Bank bank) {
        try {
            bankDao().createOrUpdate(bank);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * A null argument is ignored without touching the table.
     */
    @Override
    public void saveDebtorDetails(final DebtorDetails details) {
        if (details != null) {
            try {
                debtorDetailsDao().createOrUpdate(details);
            } catch (final SQLException e) {
                logError(e);
            }
        }
    }

    @Override
    public PaymentSlip getPaymentSlip(final String id) {
        PaymentSlip slip = null;
        try {
            slip = paymentSlipDao().queryForId(id);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return slip;
    }

    /********************************************************************************************
     * ********************************* Payment Card Data Access ******************************
     ********************************************************************************************/

    public void saveCards(final List<Card> cards) {
        // The card table is set up through createCardTable before the batch write; its failure is
        // logged there and the batch still runs.
        try {
            createCardTable();
            cardDao().callBatchTasks(listFactory.createCardWrapper(cards, this));
        } catch (final Exception e) {
            logError(e);
        }
    }

    /**
     * Returns mandates that have a mandateRequestId and are PENDING; where.query() runs the owning
     * builder's query.
     */
    @Override
    public List<Mandate> getMandates() {
        final List<Mandate> list = new ArrayList<>();

        try {
            final QueryBuilder<Mandate, String> queryBuilder =
                            mandateDao().queryBuilder();

            final Where<Mandate, String> where = queryBuilder.where();

            where.isNotNull("mandateRequestId");
            where.and();

            where.eq("detailedStatus",
                            AgreementStatus.PENDING);

            list.addAll(where.query());

        } catch (final SQLException | SQLiteException e) {
            logError(e);
        }

        return list;
    }

    /**
     * Deletes the mandate's payments before the mandate so no payment row is left pointing to a
     * removed mandate; if the first delete throws, the mandate stays. Errors are printed, not
     * logged.
     */
    @Override
    public void deleteMandate(final Mandate agreement) {
        try {
            paymentDao().delete(getPaymentsForMandate(agreement));

            mandateDao().delete(agreement);
        } catch (SQLException | SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A creditor without an id gets one built from its FI number, e.g. FI number 123 gives id_123,
     * so the same creditor always maps to the same row.
     */
    public void saveCreditor(final Creditor creditor) {
        try {
            if (creditor != null && TextUtils.isEmpty(creditor.getId())) {
                creditor.setId(String.format("id_%1$s", creditor.getFiNumber()));
            }
            creditorDao().createOrUpdate(creditor);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void updateBudgets(final List<Budget> budgets) {
        try {
            budgetDao().delete(budgets);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * The budget row is written first, then its category is re-read and saved; budget and its
     * category must not be null, as the NullPointerException is not caught.
     */
    @Override
    public void saveBudget(final Budget budget) {
        try {
            budgetDao().createOrUpdate(budget);
            saveCategory(getCategory(budget.getCategory().getId()));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * The payment row is written before its card; a failure on the payment skips the card.
     */
    @Override
    public void saveCollectionPayment(final CollectionRequestPayment collectionPayment) {
        try {
            collectionRequestPaymentDao().createOrUpdate(collectionPayment);
            cardDao().createOrUpdate(collectionPayment.getCard());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    @Override
    public void updateBillDetails(final List<BillDetailsModel> billDetailsModels) {
        try {
            billDetailsDao().delete(billDetailsModels);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * All stored accounts, hidden ones included, in no set order.
     */
    @Override
    public List<BankAccount> getBankAccounts() {
        final List<BankAccount> bankAccounts = new ArrayList<>();
        try {
            bankAccounts.addAll(bankAccountDao().queryForAll());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return bankAccounts;
    }

    @Override
    public void updateCollectionRequests(final List<CollectionRequestModel> collectionRequestModels) {
        try {
            collectionRequestDao().delete(collectionRequestModels);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Matches only by mandate.getId(), without the request-id fallback of getPaymentsForMandate;
     * orderBy is raw SQL text and the creditor is left-joined.
     */
    @Override
    public List<Payment> getPaymentsByMandate(final Mandate mandate, final String orderBy) {
        final List<Payment> payments = new ArrayList<>();

        try {
            final QueryBuilder<Creditor, String> creditorQueryBuilder =
                            creditorDao().queryBuilder();

            final QueryBuilder<Payment, String> queryBuilder =
                            paymentDao().queryBuilder();
            queryBuilder.leftJoin(creditorQueryBuilder);

            final Where<Payment, String> where = queryBuilder.where();
            where.eq("mandateId", mandate.getId());

            queryBuilder.orderByRaw(orderBy);

            payments.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return payments;
    }

    /**
     * Returns every account not marked HIDDEN, ordered by raw text built from a string resource
     * filled with four column names.
     */
    @Override
    public List<BankAccount> getAllBankAccounts() {
        final List<BankAccount> bankAccounts = new ArrayList<>();

        try {
            final QueryBuilder<BankAccount, String> queryBuilder =
                            bankAccountDao().queryBuilder();

            final String order =
                            formatHelper.getFormattedString(R.string.order_query_bank_accounts, "status",
                                            "registrationNumber", "accountNumber", "name");

            queryBuilder.orderByRaw(order);
            final Where<BankAccount, String> where = queryBuilder.where();
            where.ne("status",
                            CardPreference.HIDDEN);

            bankAccounts.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return bankAccounts;
    }

    /**
     * Writes the creditor and the OCR slip info before the bill details row, each helper logging
     * its own failure.
     */
    @Override
    public void saveBillDetails(final BillDetailsModel billDetails) {
        try {
            if (billDetails != null) {
                saveCreditor(billDetails.getCreditor());
                saveSlipInfo(billDetails.getOcrNumber());
            }
            billDetailsDao().createOrUpdate(billDetails);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
    }

    /**
     * Returns the first mandate matching all three numbers, or null when none matches or the query
     * fails.
     */
    @Override
    public Mandate getMandateByIds(final String pbsId, final String indexId,
                    final String clientId) {
        try {
            final QueryBuilder<Mandate, String> builder =
                            mandateDao().queryBuilder();
            // Each eq returns the same Where, so id1, index and client are one object; and with
            // three arguments pops the three clauses: pbsNumber AND debtorGroupNumber AND
            // clientNumber.
            final Where<Mandate, String> id1 = builder.where();
            id1.eq("pbsNumber", pbsId);

            final Where<Mandate, String> index = id1.eq("debtorGroupNumber",
                            indexId);

            final Where<Mandate, String> client = id1.eq("clientNumber",
                            clientId);
            id1.and(id1, index,
                            client);

            builder.setWhere(id1);

            return builder.queryForFirst();
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public Payment getPayment(final String paymentId) {
        Payment payment = null;
        try {
            payment = paymentDao().queryForId(paymentId);
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return payment;
    }

    @Override
    public void deleteByDebtorId(final String debtorId) {
        try {
            budgetDao().deleteById(debtorId);
        } catch (SQLException e) {
            logError(e);
        }
    }

    /**
     * Returns the first bill details row whose invoiceId matches, or null.
     */
    @Override
    public BillDetailsModel getBillDetailsByRef(final String invoiceId) {
        try {
            final QueryBuilder<BillDetailsModel, String> invoiceDetailBuilder =
                            billDetailsDao().queryBuilder();
            final Where<BillDetailsModel, String> builder =
                            invoiceDetailBuilder.where();
            builder.eq("invoiceId", invoiceId);
            invoiceDetailBuilder.setWhere(builder);
            return billDetailsDao().queryForFirst(invoiceDetailBuilder.prepare());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return null;
    }

    /**
     * The list is written in one batch through the wrapper from listFactory; any failure is only
     * logged.
     */
    @Override
    public void updateBankAccounts(final List<BankAccount> bankAccounts) {
        try {
            bankAccountDao().callBatchTasks(listFactory.createBankAccountWrapper(bankAccounts, this));
        } catch (SQLException | SQLiteException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * order names the column to sort by, ascending.
     */
    @Override
    public List<Category> getCategories(final String order) {
        final List<Category> categories = new ArrayList<>();
        try {
            final QueryBuilder<Category, String> queryBuilder =
                            categoryDao().queryBuilder();
            queryBuilder.orderBy(order, true);

            categories.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }
        return categories;
    }

    /**
     * Returns requests in any of six states that are no longer open, the counterpart of
     * getCollectionRequests; the six eq clauses are joined by one or with six arguments.
     */
    @Override
    public List<CollectionRequestModel> getAllCollectionRequests() {

        final List<CollectionRequestModel> refunds = new ArrayList<>();

        try {
            final QueryBuilder<CollectionRequestModel, String> queryBuilder =
                            collectionRequestDao()
                                            .queryBuilder();

            final Where<CollectionRequestModel, String> where = queryBuilder.where();
            where.eq("paymentState",
                            CollectionPaymentState.EXPIRED);
            where.eq("paymentState",
                            CollectionPaymentState.PAID);
            where.eq("paymentState",
                            CollectionPaymentState.CANCELLED);
            where.eq("paymentState",
                            CollectionPaymentState.PENDING);
            where.eq("paymentState",
                            CollectionPaymentState.REJECTED);
            where.eq("paymentState",
                            CollectionPaymentState.FAILED);

            where.or(where, where, where, where, where, where);
            queryBuilder.setWhere(where);

            refunds.addAll(queryBuilder.query());
        } catch (SQLException | SQLiteException e) {
            logError(e);
        }

        return refunds;
    }
}
