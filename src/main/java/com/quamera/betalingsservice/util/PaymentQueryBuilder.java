/*
 * Builds ordering query text from string resources, filling in a table name that the injected
 * TableNameResolver derives from an entity class plus fixed column names. The three payment
 * queries share the order_query_payments template, given the table, the dueDate column, the same
 * table again and the id column; the mandate query uses its own template with the statusChangeTs
 * column.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.utils.wrapper.TableNameResolver;

public class PaymentQueryBuilder {
    @Inject
    private ResourceHelper resourceHelper;
    @Inject
    private TableNameResolver classNameResolver;
    @Inject
    private CategoryResolver settingsHelper;

    @Inject
    public PaymentQueryBuilder() {
    }

    /**
     * Depends on the injected resolver, so all build methods need injection to have run first.
     */
    private String getEntityName(Class<?> entity) {
        return classNameResolver.getTableName(entity);
    }

    public String buildCollectionRequestPaymentQuery() {
        // Argument order must match the placeholders in the template resource.
        return resourceHelper.getFormattedString(R.string.order_query_payments, getEntityName(CollectionRequestPayment.class), "dueDate", getEntityName(CollectionRequestPayment.class), "id");
    }

    public String buildMandateStatusQuery() {
        return resourceHelper.getFormattedString(R.string.order_mandates_by_status_changed, getEntityName(Mandate.class), "statusChangeTs");
    }

    public String buildPaymentSlipQuery() {
        return resourceHelper.getFormattedString(R.string.order_query_payments, getEntityName(PaymentSlip.class), "dueDate", getEntityName(PaymentSlip.class), "id");
    }

    public String buildPaymentQuery() {
        return resourceHelper.getFormattedString(R.string.order_query_payments, getEntityName(Payment.class), "dueDate", getEntityName(Payment.class), "id");
    }
}
