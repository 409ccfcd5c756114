package com.zallevex.poultry_farmers_app.ui.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zallevex.poultry_farmers_app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a custom period: a first and a last day, each picked between the bounds given to
 * newInstance. The listener receives midnight of the first day and midnight of the day after the
 * last one, so callers step the end back one day to store the last day itself.
 */
public class DateRangePickerDialogFragment extends DialogFragment {

    private static final String ARG_MIN_DATE = "min_date";
    private static final String ARG_MAX_DATE = "max_date";

    private DateRangeListener listener;

    /**
     * Implemented by the screens that offer a custom period.
     */
    public interface DateRangeListener {
        void onDateRangeSelected(Date start, Date end);
    }

    /**
     * minDate and maxDate are epoch milliseconds bounding both pickers.
     */
    public static DateRangePickerDialogFragment newInstance(long minDate, long maxDate, DateRangeListener listener) {
        DateRangePickerDialogFragment fragment = new DateRangePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_MIN_DATE, minDate);
        args.putLong(ARG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment recreated by the system has lost its listener; the calling screen is it.
        if (listener == null && context instanceof DateRangeListener) {
            listener = (DateRangeListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_date_range_picker, null);
        DatePicker startPicker = view.findViewById(R.id.start_date_picker);
        DatePicker endPicker = view.findViewById(R.id.end_date_picker);
        for (DatePicker picker : new DatePicker[]{startPicker, endPicker}) {
            picker.setMinDate(requireArguments().getLong(ARG_MIN_DATE));
            picker.setMaxDate(requireArguments().getLong(ARG_MAX_DATE));
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_date_range)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deliverRange(startPicker, endPicker))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void deliverRange(DatePicker startPicker, DatePicker endPicker) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());

        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        end.add(Calendar.DATE, 1);

        listener.onDateRangeSelected(start.getTime(), end.getTime());
    }
}
