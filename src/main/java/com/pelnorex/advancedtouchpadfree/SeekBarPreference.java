/*
 * Dialog preference with a slider for an integer between minValue and maxValue. Opening the dialog
 * loads the persisted value, slider moves update currentValue and its label, and only a positive
 * close persists it and notifies listeners, so cancelling keeps the stored value. The summary text
 * is a format string filled with the persisted integer.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    final int minValue;
    private final int maxValue;
    final int defaultValue;

    private int currentValue;

    private TextView currentValueView;
    SeekBar seekBar;
    private Button resetButton;

    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Bounds come from app-namespace attributes (defaults 0 and 100); the default value comes
        // from the android defaultValue attribute, else 50.
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.pelnorex.advancedtouchpadfree", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.pelnorex.advancedtouchpadfree", "maxValue", 100);
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
    }

    @Override
    public final CharSequence getSummary() {
        // The summary is used as a format pattern, e.g. "Speed: %d" with a stored 70 gives "Speed:
        // 70".
        final String summary = super.getSummary().toString();
        final int value = getPersistedInt(defaultValue);
        return String.format(summary, Integer.valueOf(value));
    }

    @Override
    protected final View onCreateDialogView() {
        // Reloaded each time the dialog opens, so a value left by a cancelled dialog is dropped.
        currentValue = getPersistedInt(defaultValue);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rView = inflater.inflate(R.layout.dialog_slider, null);

        ((TextView) rView.findViewById(R.id.min_value)).setText(Integer.toString(minValue));
        ((TextView) rView.findViewById(R.id.max_value)).setText(Integer.toString(maxValue));

        seekBar = (SeekBar) rView.findViewById(R.id.seek_bar);
        // The slider starts at 0, so it is offset by minValue: with a range of 10 to 200 the max
        // is 190 and a stored 50 sits at progress 40.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        // Attached after the initial setProgress, so onProgressChanged, which writes to
        // currentValueView, does not fire before that view is found below.
        seekBar.setOnSeekBarChangeListener(this);

        resetButton = (Button) rView.findViewById(R.id.reset);

        resetButton.setOnClickListener(new ResetClickListener(this));

        currentValueView = (TextView) rView.findViewById(R.id.current_value);
        currentValueView.setText(Integer.toString(currentValue));

        return rView;
    }

    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // shouldPersist is false when the preference has no key or is not persistent; the value is
        // then kept only in memory.
        if (positiveResult) {
            if (shouldPersist())
                persistInt(currentValue);
            notifyChanged();
        }
    }

    @Override
    public final void onProgressChanged(final SeekBar slider, final int newValue, final boolean fromTouch) {
        // Maps progress back to a value, e.g. progress 40 with minValue 10 gives 50.
        currentValue = minValue + newValue;

        currentValueView.setText(Integer.toString(currentValue));
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seek) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seek) {
    }
}
