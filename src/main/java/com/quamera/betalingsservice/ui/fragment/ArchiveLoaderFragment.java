/*
 * Loads payment archive data without a view: when created, it requests payments for the current
 * year and the five years before it in one REST call, then tells the archive fragment found by its
 * tag that the request was sent. The fragment is retained across configuration changes, so
 * onCreate and the request run once per instance, while the listener is looked up again for each
 * new activity and dropped on detach.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.rest.operation.RestOperation;

import java.util.Calendar;

public class ArchiveLoaderFragment extends BaseFragment {

    @Inject
    private DateUtils dateRangeProvider;

    /**
     * Total number of yearly ranges requested, the current year included.
     */
    private static final int RANGE_OF_YEARS = 6;
    /**
     * The loop starts at 1 because the current year's range is added before it, which leaves five
     * past years.
     */
    private static final int PAST_YEARS_START_POSITION = 1;

    private ArchiveLoadListener archiveListener;

    /**
     * Sets the date pattern on the range in place and returns the same range.
     */
    private DateRange applyDatePattern(DateRange range) {
        range.setDatePattern(getStringResolver().getFormattedString(R.string.payments_date_pattern));
        return range;
    }

    public static ArchiveLoaderFragment newInstance() {
        return new ArchiveLoaderFragment();
    }

    public void loadArchiveRanges() {
        Calendar currentDate = dateRangeProvider.newCalendar();

        final WSPaymentsRetrievingRequest ranges = new WSPaymentsRetrievingRequest();
        DateRange rangeForCurrentYear = dateRangeProvider.getCurrentYearRange();
        applyDatePattern(rangeForCurrentYear);
        ranges.addDateRange(rangeForCurrentYear);
        // For a current year Y this adds Y-1 down to Y-5, after the range for Y.
        for (int consumedYears = PAST_YEARS_START_POSITION; consumedYears < RANGE_OF_YEARS; consumedYears++) {
            // Steps the calendar's year back by one on each pass.
            currentDate.roll(Calendar.YEAR, false);
            DateRange dateRange = dateRangeProvider.getYearRange(currentDate.get(Calendar.YEAR));
            applyDatePattern(dateRange);
            ranges.addDateRange(dateRange);
        }

        RestOperation getPaymentsOperation = getRestOperationRunner().getPaymentsNotifications(
                ranges, getEventContext(R.string.event_key_payments_archive_operation));

        runOperation(getPaymentsOperation);
        // The listener is told only after the request has started, and only when one was found.
        if (archiveListener != null) {
            archiveListener.onArchiveRequested();
        }
    }

    @Override
    protected int getLayoutId() {
        // No layout and no view: the fragment only runs the request.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the request is not sent again when the activity is recreated.
        this.setRetainInstance(true);

        // The listener is found only if the archive fragment is already added under this tag; it
        // is looked up again each time the fragment is attached to a new activity.
        Fragment fragment = getFragmentManager().findFragmentByTag("PaymentsArchiveFragment");
        if (fragment instanceof PaymentsArchiveFragment) {
            archiveListener = (ArchiveLoadListener) fragment;
        }
        loadArchiveRanges();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment fragment = getFragmentManager().findFragmentByTag("PaymentsArchiveFragment");
        if (fragment instanceof PaymentsArchiveFragment) {
            archiveListener = (ArchiveLoadListener) fragment;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached instance keeps no reference to the old activity's fragment.
        archiveListener = null;
    }

    /**
     * The fragment found under the PaymentsArchiveFragment tag is cast to this type.
     */
    public interface ArchiveLoadListener {

        void onArchiveRequested();

    }
}
