/*
 * Provides a dialog for choosing a date range and two list options, btype and status, and returns
 * them to the hosting context through Holder. The state lives in two Calendars and two array
 * indices. It is saved to and restored from the instance bundle, shown in the bound views when the
 * dialog is built, and updated by the date pickers and list dialogs. Confirm passes both dates
 * formatted as yyyy-MM-dd plus the two indices, while the negative button only calls onReset. The
 * host must implement Holder or attaching throws.
 */
package com.fenterel.shuiwuju.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fenterel.shuiwuju.R;
import com.fenterel.shuiwuju.http.SwjClient;

import info.telnozo.android.app.BaseDialogFragment;

import java.util.Calendar;

public class SearchFilterFragment extends BaseDialogFragment<SwjClient> {

    /**
     * Assigned in onAttach and nulled in onDetach, so callbacks check it before use.
     */
    private Holder mHolder;

    /**
     * Both calendars start at the current time when no saved state exists.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Each index points into R.array.array_btype or R.array.array_status; it is used both for the
     * label and for the value passed to onConfirm.
     */
    int selectBtype;
    int selectStatus;

    @InjectView(R.id.start_date)
    TextView startDate;
    @InjectView(R.id.end_date)
    TextView endDate;
    @InjectView(R.id.btype)
    TextView btype;
    @InjectView(R.id.status)
    TextView status;

    public interface Holder {
        void onConfirm(String startDate,String endDate, int btype, int status);

        void onReset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // selectStatus is not reset here and keeps the int default of 0, so both filters start at
        // their first array entry.
        selectBtype = 0;
        // Restored values override the defaults, using the keys written in onSaveInstanceState.
        if(savedInstanceState!=null) {
            selectBtype = savedInstanceState.getInt("btype");
            selectStatus = savedInstanceState.getInt("status");
            startCalendar.setTimeInMillis(savedInstanceState.getLong("startDate"));
            endCalendar.setTimeInMillis(savedInstanceState.getLong("endDate"));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match those read in onCreate. The dates are stored as epoch millis, so
        // the time of day survives as well.
        outState.putInt("btype",selectBtype);
        outState.putInt("status",selectStatus);
        outState.putLong("startDate",startCalendar.getTimeInMillis());
        outState.putLong("endDate",endCalendar.getTimeInMillis());
        super.onSaveInstanceState(outState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("请选择")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mHolder!=null) {
                            // Both dates are formatted with the same zero-padded yyyy-MM-dd
                            // pattern as the labels, so the host receives exactly the text shown.
                            mHolder.onConfirm(getFormatText(startCalendar).toString(),
                                    getFormatText(endCalendar).toString(),
                                    selectBtype, selectStatus);
                        }
                    }
                })
                .setNegativeButton("重置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mHolder!=null) {
                            mHolder.onReset();
                        }
                    }
                })
                .create();
        // The content view is built with the dialog's own inflater and set before the dialog is
        // returned and shown.
        View view = createView(dialog.getLayoutInflater());
        dialog.setView(view);
        return dialog;
    }


    private View createView(LayoutInflater inflater) {
        // Inflated with no parent, then injected, so the bound fields refer to views inside this
        // dialog content.
        View view = inflater.inflate(R.layout.fragment_search, null, false);
        ButterKnife.inject(this, view);

        startDate.setText(getFormatText(startCalendar));
        endDate.setText(getFormatText(endCalendar));
        // The restored indices must lie within their resource arrays, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        btype.setText(getResources().getTextArray(R.array.array_btype)[selectBtype]);
        status.setText(getResources().getTextArray(R.array.array_status)[selectStatus]);

        return view;
    }



    @OnClick(R.id.start_date)
    public void selectStartDate(){

        // The picker opens at the calendar's current day. Calendar.MONTH and the picker's
        // monthOfYear are both zero-based, so the month is stored without adjustment.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change; the hour and minute from when the calendar was
                // created are kept.
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                startDate.setText(getFormatText(startCalendar));
            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }



    @OnClick(R.id.end_date)
    public void selectEndDate(){

        // Mirrors selectStartDate but updates endCalendar and its label. No check keeps the end
        // after the start.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                endDate.setText(getFormatText(endCalendar));
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @OnClick(R.id.btype)
    public void selectBtype(){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_btype)
                .setItems(R.array.array_btype, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in array_btype, the same array used for the
                        // label, so the index and the text stay in step.
                        selectBtype = which;
                        btype.setText(getResources().getTextArray(R.array.array_btype)[which]);
                    }
                })
                .show();
    }

    @OnClick(R.id.status)
    public void selectStatus(){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.label_status)
                .setItems(R.array.array_status, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same approach as selectBtype, applied to array_status.
                        selectStatus = which;
                        status.setText(getResources().getTextArray(R.array.array_status)[which]);
                    }
                })
                .show();
    }


    /**
     * Used for both the dialog labels and the values passed to onConfirm.
     */
    private CharSequence getFormatText(Calendar calendar) {
        return DateFormat.format("yyyy-MM-dd", calendar);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that does not implement Holder causes a RuntimeException at attach time.
        if (context instanceof Holder) {
            mHolder = (Holder) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHolder = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views injected in createView once the dialog's view is destroyed.
        ButterKnife.reset(this);
    }
}
