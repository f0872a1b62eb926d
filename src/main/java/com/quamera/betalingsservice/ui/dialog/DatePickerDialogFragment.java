package com.quamera.betalingsservice.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Due-date picker. It opens on the given date, allows dates from today up to the given maximum,
 * and reports the picked date to its {@link DateSelectionListener}.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = "DatePickerDialogFragment";

    private static final String SELECTED_DATE = "selectedDate";
    private static final String MAX_DATE = "maxDate";

    /**
     * Callback interface for {@link DatePickerDialogFragment}.
     */
    public interface DateSelectionListener {
        void onDateAccepted(Date date);

        void onDateBeforeMinimum(Date date);
    }

    private DateSelectionListener listener;

    /**
     * The last payment date the picker allows when the card sets no earlier limit: one year from
     * today.
     */
    public static Date getLastAllowedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTime();
    }

    /**
     * A listener that is a Fragment becomes the target fragment, so it is found again when the
     * framework recreates the dialog.
     */
    public static DatePickerDialogFragment newInstance(DateSelectionListener listener, Date selectedDate,
                                                       Date maxDate) {
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(SELECTED_DATE, selectedDate.getTime());
        arguments.putLong(MAX_DATE, maxDate.getTime());
        dialog.setArguments(arguments);
        dialog.listener = listener;
        if (listener instanceof Fragment) {
            dialog.setTargetFragment((Fragment) listener, 0);
        }
        return dialog;
    }

    private static Calendar startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null && getTargetFragment() instanceof DateSelectionListener) {
            listener = (DateSelectionListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(getArguments().getLong(SELECTED_DATE));

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(startOfToday().getTimeInMillis());
        dialog.getDatePicker().setMaxDate(getArguments().getLong(MAX_DATE));
        return dialog;
    }

    /**
     * A date before today goes to onDateBeforeMinimum, any other to onDateAccepted.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener == null) {
            return;
        }
        Calendar picked = startOfToday();
        picked.set(year, month, dayOfMonth);
        Date date = picked.getTime();
        if (picked.before(startOfToday())) {
            listener.onDateBeforeMinimum(date);
        } else {
            listener.onDateAccepted(date);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
