/*
 * Renders one collection request payment. onActivityCreated asks the presenter to load the payment
 * by the id taken from the arguments, then starts it. showPaymentDetails formats values through
 * presenter helpers and picks the card, date and status-change sections from the payment's type
 * and status. It then hands the payment to presenter.onPaymentReceived. showProductDescription and
 * showStatusChangeDate fill their own sections, and the presenter receives events as an observer
 * only between onResume and onPause.
 */
package com.quamera.betalingsservice.ui.arizona.collection_request_details.view;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.collectionrequestdetails.presenter.CollectionRequestDetailsPresenter;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;

import java.util.Date;

import roboguice.inject.InjectView;

public class MVPCollectionRequestDetailsFragment extends BaseFragment implements CollectionRequestDetailsView {
    /**
     * Day, month and four-digit year, then 24-hour hours and minutes.
     */
    private static final String COLLECTION_REQUEST_DETAILS_DATE_AND_TIME_FORMAT = "dd/MM/yyyy - HH:mm";

    /**
     * Read from the arguments in onCreate; null when no arguments were set.
     */
    private String paymentDetailsId;

    private CollectionRequestDetailsPresenter presenter;

    /**
     * Filled by RoboGuice view injection, so none of these views can be used before the view
     * exists.
     */
    @InjectView(R.id.tv_company_name)
    TextView companyNameView;
    @InjectView(R.id.tv_amount_value)
    TextView amountView;

    @InjectView(R.id.tv_collection_request_text_status)
    TextView statusTextView;
    @InjectView(R.id.iv_collection_request_icon_status)
    ImageView statusIconView;

    @InjectView(R.id.tv_card_number)
    TextView cardNumberView;
    @InjectView(R.id.tv_card_expiry_date)
    TextView cardExpiryView;
    @InjectView(R.id.iv_card_icon)
    ImageView cardIconView;

    @InjectView(R.id.tv_cr_title)
    TextView crTitleView;
    @InjectView(R.id.tv_cr_details)
    TextView crDetailsView;

    @InjectView(R.id.ll_cr_date_container)
    LinearLayout crDateContainer;
    @InjectView(R.id.tv_cr_date_label)
    TextView crDateLabel;
    @InjectView(R.id.tv_cr_date_content)
    TextView crDateContent;

    @InjectView(R.id.cardContainer)
    RelativeLayout cardContainer;
    @InjectView(R.id.tv_card_details)
    TextView cardDetailsView;

    /**
     * The payment date, payment type and transaction id rows reuse one row layout. Their label and
     * content views are therefore looked up inside each container by the same two ids.
     */
    @InjectView(R.id.ll_payment_date)
    LinearLayout paymentDateContainer;

    @InjectView(R.id.ll_payment_type)
    LinearLayout paymentTypeContainer;

    @InjectView(R.id.ll_transaction_id)
    LinearLayout transactionIdContainer;

    @InjectView(R.id.ll_payment_time_change_date)
    LinearLayout paymentTimeChangeContainer;

    @InjectView(R.id.tv_payment_date_and_time_content)
    TextView paymentDateTimeContent;

    /**
     * Hides the pending section and shows the plain date row. A null payment date shows the
     * no-due-date label instead of a formatted date.
     */
    private void showPaymentDate(CollectionRequestPayment collectionRequestPayment) {
        setDateSectionVisible(false);
        final Date paymentDate = collectionRequestPayment.getPaymentDate();
        ((TextView) paymentDateContainer.findViewById(R.id.tv_payment_detail_label)).setText(R.string.collection_request_details_payment_date);
        ((TextView) paymentDateContainer.findViewById(R.id.tv_payment_detail_content)).setText(
                (paymentDate != null) ? presenter.formatDate(paymentDate) : getString(R.string.label_no_due_date_for_collection_request));
    }

    private void showPayOnCommandPending(CollectionRequestPayment collectionRequestPayment) {
        setDateSectionVisible(true);
        // The creditor name fills the format argument of the pending message, which goes into the
        // separate pending date section instead of the date row.
        String pendingString = this.getString(R.string.pay_on_command_due_date_pending_message, collectionRequestPayment.getCreditorName());
        crDateLabel.setText(R.string.collection_request_details_payment_date);
        crDateContent.setText(pendingString);
    }

    private void setDateSectionVisible(boolean pendingForState) {
        // true shows the pending section and hides the date row, false does the reverse, so
        // exactly one of the two is visible.
        crDateContainer.setVisibility(pendingForState ? View.VISIBLE : View.GONE);
        paymentDateContainer.setVisibility(pendingForState ? View.GONE : View.VISIBLE);
    }

    private boolean isTerminalStatus(CollectionRequestPayment collectionRequestPayment) {
        // Cancelled, expired and rejected count as terminal. The payment status must be non-null,
        // since equals is called on it.
        return collectionRequestPayment.getPaymentStatus().equals(CollectionPaymentState.CANCELLED)
                || collectionRequestPayment.getPaymentStatus().equals(CollectionPaymentState.EXPIRED)
                || collectionRequestPayment.getPaymentStatus().equals(CollectionPaymentState.REJECTED);
    }

    public static MVPCollectionRequestDetailsFragment newInstance(final String paymentDetailsId) {
        final MVPCollectionRequestDetailsFragment fragment = new MVPCollectionRequestDetailsFragment();
        final Bundle bundle = new Bundle();
        // The key belongs to the activity; onCreate reads the id back from this bundle.
        bundle.putString(MVPCollectionRequestDetailsActivity.KEY_CR_PAYMENT_DETAILS_ID, paymentDetailsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_request_details;
    }

    @Override
    public void setValue(CollectionRequestDetailsPresenter presenter) {
        // Rejects null with an exception, so onActivityCreated, onResume and onPause can use
        // presenter once this has run.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * presenter must already be set through setValue here. Details are requested before
     * start runs. This runs after the activity's onCreate, which attaches the presenter
     * also to a fragment restored after recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.loadPaymentDetails(paymentDetailsId);
        presenter.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentDetailsId = bundle.getString(MVPCollectionRequestDetailsActivity.KEY_CR_PAYMENT_DETAILS_ID);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the presenter gets events only while the
        // fragment is resumed.
        unregisterObserver(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(presenter);
    }

    @Override
    public void showPaymentDetails(CollectionRequestPayment collectionRequestPayment) {
        // The creditor name is passed through presenter.translate before display, and the amount
        // through presenter.formatAmount.
        companyNameView.setText(presenter.translate(collectionRequestPayment.getCreditorName()));
        amountView.setText(presenter.formatAmount(collectionRequestPayment.getAmount()));

        final CollectionPaymentState crStatus = collectionRequestPayment.getStatus();
        // getRank supplies a string resource id. The resolved text is translated for display and
        // also selects the status colour, which falls back to light gray.
        final String statusString = getString(crStatus.getRank());
        statusTextView.setText(presenter.translate(statusString));
        statusTextView.setTextColor(
                presenter.getResourceId(statusString, statusTextView.getContext().getColor(R.color.payments_detail_text_light_gray), statusTextView.getContext()));
        statusIconView.setImageDrawable(presenter.getStatusIcon(crStatus, statusIconView.getContext()));

        // Without a card, both the card heading and the card row are hidden. With one, the icon,
        // masked number and formatted expiry are filled in.
        if (collectionRequestPayment.getCard() != null) {
            cardDetailsView.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.VISIBLE);
            cardIconView.setImageDrawable(collectionRequestPayment.getCard().getCardIcon(cardIconView.getContext()));
            cardNumberView.setText(presenter.maskCardNumber(collectionRequestPayment.getCard().getMask()));
            cardExpiryView.setText(presenter.formatExpiryDate(collectionRequestPayment.getCard().getExpiry()));
        } else {
            cardDetailsView.setVisibility(View.GONE);
            cardContainer.setVisibility(View.GONE);
        }

        // Only a pay-on-command payment that is still pending shows the creditor's pending
        // message; every other type or status shows the payment date row.
        if (collectionRequestPayment.getPaymentType().equals(PaymentType.PAYONCOMMAND) &&
                collectionRequestPayment.getPaymentStatus() == CollectionPaymentState.PENDING) {
            showPayOnCommandPending(collectionRequestPayment);
        } else {
            showPaymentDate(collectionRequestPayment);
        }

        ((TextView) paymentTypeContainer.findViewById(R.id.tv_payment_detail_label)).setText(R.string.collection_request_details_payment_type);
        ((TextView) paymentTypeContainer.findViewById(R.id.tv_payment_detail_content)).setText(
                R.string.collection_request_details_payment_type_value
        );

        ((TextView) transactionIdContainer.findViewById(R.id.tv_payment_detail_label)).setText(R.string.collection_request_details_transaction_id);
        ((TextView) transactionIdContainer.findViewById(R.id.tv_payment_detail_content)).setText(collectionRequestPayment.getTransactionId());
        // Hidden first, then shown only for a terminal status with a non-zero change timestamp; a
        // zero timestamp keeps the row hidden.
        paymentTimeChangeContainer.setVisibility(View.GONE);
        if (isTerminalStatus(collectionRequestPayment) && collectionRequestPayment.getStatusChangeTs() != 0) {
            paymentTimeChangeContainer.setVisibility(View.VISIBLE);
            // The timestamp is taken as seconds: 90 becomes 90000 ms. Multiplying by 1000L makes
            // the product a long, so large second values cannot overflow int arithmetic.
            paymentDateTimeContent.setText(formatDateTime(collectionRequestPayment.getStatusChangeTs() * 1000L));
        }

        // Called last, after every view has been filled from this payment.
        presenter.onPaymentReceived(collectionRequestPayment);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void showProductDescription(CollectionRequestModel collectionRequest) {
        crTitleView.setText(collectionRequest.getProductDescription().getTitle());
        crDetailsView.setText(collectionRequest.getProductDescription().getDescription());
    }

    @Override
    public void hideProgress() {
        // Maps the interface's hideProgress onto the base fragment's hideLoading.
        super.hideLoading();
    }

    public String formatDateTime(final long timeMilis) {
        // Treats the argument as milliseconds since the epoch and formats it with the pattern
        // above in the device's default time zone.
        return DateFormat.format(COLLECTION_REQUEST_DETAILS_DATE_AND_TIME_FORMAT, new Date(timeMilis)).toString();
    }

    @Override
    public void showStatusChangeDate(CollectionRequestModel collectionRequest) {
        // Shows the row whatever the status, unlike showPaymentDetails, which shows it only for
        // terminal statuses. The same seconds-to-milliseconds conversion applies.
        paymentTimeChangeContainer.setVisibility(View.VISIBLE);
        paymentDateTimeContent.setText(formatDateTime(collectionRequest.getStatusChangeTs() * 1000L));
    }
}
