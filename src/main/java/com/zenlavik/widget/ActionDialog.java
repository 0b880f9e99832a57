/*
 * Builds each of the app's dialogs from one layout: a title, a frame holding a single content
 * view, a progress area and a row of buttons. Each content setter swaps the frame's child, and
 * each button is filled in and shown by setButton. Setters return the dialog, so calls chain
 * before show(), while showButton can add the neutral button to a dialog already showing. show and
 * dismiss keep the static showing list current, so dismissAll can close every open dialog at once.
 */
package com.zenlavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fusionnextov.nv.camera.R;

import java.util.ArrayList;

/**
 * The app's dialog: a title, one content (message, choice list, date or time picker, a custom
 * view or a progress spinner with two lines) and up to three buttons. Setters chain.
 */
public class ActionDialog extends Dialog {

    /**
     * Every ActionDialog between show() and dismiss(), for dismissAll.
     */
    static final ArrayList<ActionDialog> showing = new ArrayList<ActionDialog>();

    /**
     * Views of the dialog_action layout, looked up once in the constructor; the setters write into
     * these instead of searching again.
     */
    final TextView titleView;
    final FrameLayout contentView;
    final TextView firstText;
    final TextView secondText;

    public ActionDialog(Context context) {
        super(context);
        // The platform rejects window features requested after content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.contentView = (FrameLayout) findViewById(R.id.dialog_content);
        this.firstText = (TextView) findViewById(R.id.dialog_first);
        this.secondText = (TextView) findViewById(R.id.dialog_second);
    }

    public static void dismissAll() {
        // Iterates over a copy because each dismiss removes the dialog from showing, and changing
        // the list while looping over it would throw ConcurrentModificationException.
        for (ActionDialog dialog : new ArrayList<ActionDialog>(showing)) {
            dialog.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // A second show() on a dialog already listed adds no duplicate, so the single remove in
        // dismiss takes it off the list completely.
        if (!showing.contains(this)) {
            showing.add(this);
        }
    }

    @Override
    public void dismiss() {
        // For a dialog never shown, remove finds nothing and changes nothing.
        showing.remove(this);
        super.dismiss();
    }

    public ActionDialog setTitleText(String title) {
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public String getTitleText() {
        return this.titleView.getText().toString();
    }

    public ActionDialog setMessage(String message) {
        TextView text = new TextView(getContext());
        text.setText(message);
        return setView(text);
    }

    /**
     * The content view replaces whatever content the dialog had.
     */
    public ActionDialog setView(View view) {
        // The frame holds one content at a time, so a later setMessage, list or picker replaces an
        // earlier one.
        this.contentView.removeAllViews();
        this.contentView.addView(view);
        return this;
    }

    /**
     * One row per item, the checked one marked; a tap tells listener the row's position.
     */
    public ActionDialog setSingleChoiceItems(String[] items, int checked, DialogListener listener) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new ChoiceItemClickListener(this, listener));
        return setView(list);
    }

    public ActionDialog setDatePicker(int year, int month, int day, DatePickListener listener) {
        DatePicker picker = new DatePicker(getContext());
        picker.init(year, month, day, new DatePickerChangeListener(this, listener));
        return setView(picker);
    }

    public ActionDialog setTimePicker(int hour, int minute, TimePickerListener listener) {
        TimePicker picker = new TimePicker(getContext());
        // The picker follows the phone's 12- or 24-hour setting.
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        picker.setOnTimeChangedListener(new TimePickerChangeListener(this, listener));
        return setView(picker);
    }

    /**
     * Makes this a progress dialog: a spinner, first above second. A null line is hidden.
     */
    public ActionDialog setProgressText(String first, String second) {
        // Hiding the content frame means any message or view set earlier is not shown once the
        // dialog becomes a progress dialog.
        this.contentView.setVisibility(View.GONE);
        findViewById(R.id.dialog_progress).setVisibility(View.VISIBLE);
        this.firstText.setText(first);
        // setText(null) would leave an empty line taking space, so a null line is hidden as well.
        this.firstText.setVisibility(first == null ? View.GONE : View.VISIBLE);
        this.secondText.setText(second);
        this.secondText.setVisibility(second == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Returned so a caller can change the second line while the dialog is showing.
     */
    public TextView getSecondText() {
        return this.secondText;
    }

    public ActionDialog setPositiveButton(String text, DialogListener listener, boolean dismiss) {
        setButton(R.id.dialog_positive, DialogInterface.BUTTON_POSITIVE, text, listener, dismiss);
        return this;
    }

    public ActionDialog setNegativeButton(String text, DialogListener listener, boolean dismiss) {
        setButton(R.id.dialog_negative, DialogInterface.BUTTON_NEGATIVE, text, listener, dismiss);
        return this;
    }

    /**
     * Adds the third button to a dialog that may already be showing (e.g. Cancel on a progress
     * dialog after a while).
     */
    public void showButton(String text, DialogListener listener, boolean dismiss) {
        setButton(R.id.dialog_neutral, DialogInterface.BUTTON_NEUTRAL, text, listener, dismiss);
    }

    private void setButton(int id, int which, String text, DialogListener listener, boolean dismiss) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        // Calling a setter again for the same button replaces both its text and its click handler.
        button.setOnClickListener(new DialogButtonClickListener(this, listener, which, dismiss));
        button.setVisibility(View.VISIBLE);
        // The button row appears with the first button set, so a dialog with no buttons shows no
        // empty row.
        findViewById(R.id.dialog_buttons).setVisibility(View.VISIBLE);
    }
}
