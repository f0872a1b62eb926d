/*
 * Declares the data-access contract for the app's stored models: the debtor and its details,
 * mandates, payments and payment slips, notifications, budgets, categories, bank accounts, cards,
 * archive files, bill details and collection requests. Writes come as list forms (insert, update
 * and some save methods) and single-object save methods. Reads are lookups by key or list queries,
 * several of them bounded by a start and an end Date. PaymentViewLoader in this document reads
 * through it for each selected year, passing query strings built by PaymentQueryBuilder.
 */
package com.quamera.betalingsservice.db;

import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.ListItem;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface AppDao {
    void clearAllData();

    void insertPaymentSlips(List<PaymentSlip> paymentSlips);

    DebtorDetails getDebtorDetails();

    void clearMandates();

    /**
     * Returns generic ListItem rows rather than a model type, as the other getPaymentEntriesBy
     * methods do, each keyed by a numeric id.
     */
    List<ListItem> getPaymentEntriesById(long id);

    void insertPaymentNotifications(List<PaymentNotification> newEntries);

    void saveMandate(Mandate mandate);

    /**
     * Only this method and deleteMandate declare SQLException, so callers must catch or
     * rethrow it.
     */
    void updateMandate(Mandate mandate) throws SQLException;

    void saveArchiveFile(ArchiveFile archiveFile);

    void saveCategory(Category category);

    List<Notification> getNotificationsById(long id);

    List<CollectionRequestModel> getAllCollectionRequests();

    BillDetailsModel getBillDetailsByRef(String ref);

    /**
     * Takes a numeric id, whereas getMandate, getArchiveFiles and deleteByMandateId identify a
     * mandate by a String id.
     */
    List<ListItem> getPaymentEntriesByMandate(long id);

    void insertMandates(List<Mandate> mandateList);

    void deleteDebtorDetails();

    List<ArchiveFile> getArchiveFiles(String mandateId);

    List<Mandate> getAllMandates();

    /**
     * The two Date parameters are both typed Date, so swapping start and end still compiles. The
     * CollectionPaymentState and the ver string narrow the result further.
     */
    List<Payment> getPaymentsFiltered(String category, Date startDate, Date endDate, CollectionPaymentState state, String ver);

    void insertCategories(List<Category> categories);

    void saveNotification(Notification notification);

    void insertNotifications(List<Notification> newNotifications);

    /**
     * PaymentViewLoader calls this with a selected year's start and end from
     * DateUtils.getYearRange and the string from PaymentQueryBuilder.buildPaymentQuery.
     */
    List<Payment> getPaymentsInRange(Date startingDate, Date endDate, String query);

    void insertCollectionRequests(List<CollectionRequestModel> collectionRequest);

    void insertBillDetails(List<BillDetailsModel> billDetails);

    long countRecords();

    Debtor getDebtor();

    List<Mandate> getFailedMandates(String orderBy);

    void savePaymentSlips(List<PaymentSlip> newPaymentSlips);

    void insertBudgets(List<Budget> newBudgets);

    List<PaymentNotification> getPaymentNotifications();

    List<BillDetailsModel> getBillDetailsById(long id);

    void updateNotifications(List<Notification> updateEntries);

    void saveDebtor(Debtor debtor);

    List<ListItem> getPaymentEntriesByPayer(long id);

    List<BillDetailsModel> getBillDetailsByDebtor(long id);

    /**
     * Looks up budgets by a category id string. getBudgetsForCategory takes the Category object
     * instead.
     */
    List<Budget> getBudgetsByCategory(String categoryId);

    void savePaymentNotification(PaymentNotification initializeNotification);

    void deleteByMandateId(String mandateId);

    void saveCollectionRequest(CollectionRequestModel collectionRequest);

    /**
     * Called by PaymentViewLoader with the same year bounds as getPaymentsInRange and the query
     * from buildPaymentSlipQuery.
     */
    List<PaymentSlip> getPaymentSlipsInRange(Date startDate, Date endDate, String query);

    List<ListItem> getPaymentEntriesByDebtor(long id);

    void insertPayments(List<Payment> newPayments);

    void deleteAllPayments();

    List<Budget> getBudgetsForCategory(Category category);

    List<Payment> getPaymentsBetween(Date startDate, Date endDate);

    void insertCollectionPayments(List<CollectionRequestPayment> collectionPayments);

    BankAccount getBankAccount();

    Mandate getMandate(String mandateId);

    void updatePayments(List<Payment> updateEntries);

    Card getCard();

    void deletePaymentSlip(PaymentSlip slip);

    List<PaymentNotification> getPaymentNotificationsInRange(Date startDate, Date endDate);

    List<Notification> getAllNotifications();

    void saveCard(Card card);

    /**
     * Called by PaymentViewLoader with the query from buildCollectionRequestPaymentQuery. Its
     * results are merged with payment slips under the invoice payment type.
     */
    List<CollectionRequestPayment> getCollectionPaymentsInRange(Date startingDate, Date endDate, String query);

    void updatePaymentNotifications(List<PaymentNotification> updateEntries);

    List<Budget> getAllBudgets();

    /**
     * Answers with a boolean, whereas countRecords reports a number.
     */
    boolean isDatabaseEmpty();

    void savePayment(Payment payment);

    List<Payment> getPaymentsByBudget(Budget budget, Date startDate, Date endDate);

    List<BillDetailsModel> getBillDetailsByMandate(long id);

    List<Payment> getPaymentsByDate(Date startDate, Date endDate);

    void saveBankAccount(BankAccount bankAccount);

    /**
     * Returns the debtor id as a String, the same type that getDebtorById, getCategories and
     * deleteByDebtorId take.
     */
    String getCurrentDebtorId();

    Debtor getDebtorById(String debtorId);

    List<Mandate> getMandatesByPayer(String payerId);

    void savePaymentSlip(PaymentSlip paymentSlip);

    void saveDebtorDetails(DebtorDetails debtorDetails);

    PaymentSlip getPaymentSlip(String slipNumber);

    List<Mandate> getMandates();

    void deleteMandate(Mandate mandate) throws SQLException;

    void updateBudgets(List<Budget> updateBudgets);

    void saveBudget(Budget budget);

    void saveCollectionPayment(CollectionRequestPayment collectionPayment);

    void updateBillDetails(List<BillDetailsModel> billDetails);

    List<BankAccount> getBankAccounts();

    void updateCollectionRequests(List<CollectionRequestModel> entries);

    List<Payment> getPaymentsByMandate(Mandate mandate, String ver);

    List<BankAccount> getAllBankAccounts();

    void saveBillDetails(BillDetailsModel billDetails);

    /**
     * All three ids are Strings in the order debtor, mandate, payer, so a call that mixes up the
     * order compiles without error.
     */
    Mandate getMandateByIds(String debtorId, String mandateId, String payerId);

    Payment getPayment(String paymentDescription);

    void deleteByDebtorId(String debtorId);

    BillDetailsModel getBillDetails(String ref);

    void updateBankAccounts(List<BankAccount> entries);

    List<Category> getCategories(String debtorId);

    List<CollectionRequestModel> getCollectionRequests();
}
