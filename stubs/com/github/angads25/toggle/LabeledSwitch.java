/*
 * Stand-in for the toggle library's LabeledSwitch, which no package registry serves.
 * Written from its callers in this project: a switch view for layouts that shows its state as
 * the word ON or OFF, flips on a tap and tells its listener; setOn changes the state quietly.
 */
package com.github.angads25.toggle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public class LabeledSwitch extends TextView {
    private static final int COLOR_ON = Color.parseColor("#075E54");
    private static final int COLOR_OFF = Color.parseColor("#9E9E9E");

    private boolean on;
    private OnToggledListener onToggledListener;
    private final GradientDrawable track = new GradientDrawable();

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    /**
     * Only the plain TextView attributes are applied here; the library's own XML attributes, such
     * as on, textOn, textOff, colorOn and colorOff, are ignored, so a switch always starts off
     * with fixed colours.
     */
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        track.setCornerRadius(100f);
        setBackground(track);
        show();
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        show();
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, on);
        }
        return super.performClick();
    }

    private void show() {
        setText(on ? "ON" : "OFF");
        track.setColor(on ? COLOR_ON : COLOR_OFF);
    }
}
