/*
 * Pairs a list of database model objects with an AppDao to make a typed BatchWriteTask, with one
 * method per model type. Each method passes the caller's list and DAO straight to the task
 * constructor, without checking them. The generic return type BatchWriteTask<T> ties the list's
 * element type to the task type. For example, passing a List<Card> to createBudgetWrapper fails at
 * compile time rather than at write time. The factory holds no state, so it can serve any number
 * of callers.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.db.write.BankAccountWriteTask;
import com.quamera.betalingsservice.db.write.BatchWriteTask;
import com.quamera.betalingsservice.db.write.BillDetailsWriteTask;
import com.quamera.betalingsservice.db.write.BudgetWriteTask;
import com.quamera.betalingsservice.db.write.CardWriteTask;
import com.quamera.betalingsservice.db.write.CategoryWriteTask;
import com.quamera.betalingsservice.db.write.CollectionRequestPaymentWriteTask;
import com.quamera.betalingsservice.db.write.CollectionRequestWriteTask;
import com.quamera.betalingsservice.db.write.MandateWriteTask;
import com.quamera.betalingsservice.db.write.NotificationWriteTask;
import com.quamera.betalingsservice.db.write.PaymentNotificationWriteTask;
import com.quamera.betalingsservice.db.write.PaymentSlipWriteTask;
import com.quamera.betalingsservice.db.write.PaymentWriteTask;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentNotification;
import com.quamera.betalingsservice.model.db.PaymentSlip;

import java.util.List;

public class ModelListWrapperFactory {

    /**
     * Guice builds this through the empty constructor, and no DAO is held here. Each caller
     * supplies its own AppDao with every call.
     */
    @Inject
    public ModelListWrapperFactory() {
    }

    /**
     * Every call builds a new task, so giving the same list twice yields two independent tasks
     * that each hold that list.
     */
    public BatchWriteTask<BankAccount> createBankAccountWrapper(List<BankAccount> list, AppDao appDao) {
        return new BankAccountWriteTask(list, appDao);
    }

    public BatchWriteTask<BillDetailsModel> createBillDetailsWrapper(List<BillDetailsModel> list, AppDao appDao) {
        return new BillDetailsWriteTask(list, appDao);
    }

    public BatchWriteTask<Budget> createBudgetWrapper(List<Budget> list, AppDao appDao) {
        return new BudgetWriteTask(list, appDao);
    }

    public BatchWriteTask<Category> createCategoryWrapper(List<Category> list, AppDao appDao) {
        return new CategoryWriteTask(list, appDao);
    }

    /**
     * CollectionRequestModel and CollectionRequestPayment have separate tasks, so a request and
     * its payments are written through two different calls.
     */
    public BatchWriteTask<CollectionRequestModel> createCollectionRequestWrapper(List<CollectionRequestModel> list, AppDao appDao) {
        return new CollectionRequestWriteTask(list, appDao);
    }

    public BatchWriteTask<CollectionRequestPayment> createCollectionRequestPaymentWrapper(List<CollectionRequestPayment> list, AppDao appDao) {
        return new CollectionRequestPaymentWriteTask(list, appDao);
    }

    public BatchWriteTask<Mandate> createMandateWrapper(List<Mandate> list, AppDao appDao) {
        return new MandateWriteTask(list, appDao);
    }

    /**
     * Payment, PaymentNotification and Notification are three distinct model types, each with its
     * own method and task.
     */
    public BatchWriteTask<Payment> createPaymentWrapper(List<Payment> list, AppDao appDao) {
        return new PaymentWriteTask(list, appDao);
    }

    public BatchWriteTask<PaymentNotification> createPaymentNotificationWrapper(List<PaymentNotification> list, AppDao appDao) {
        return new PaymentNotificationWriteTask(list, appDao);
    }

    public BatchWriteTask<PaymentSlip> createPaymentSlipWrapper(List<PaymentSlip> list, AppDao appDao) {
        return new PaymentSlipWriteTask(list, appDao);
    }

    public BatchWriteTask<Card> createCardWrapper(List<Card> list, AppDao appDao) {
        return new CardWriteTask(list, appDao);
    }

    public BatchWriteTask<Notification> createNotificationWrapper(List<Notification> list, AppDao appDao) {
        return new NotificationWriteTask(list, appDao);
    }
}
