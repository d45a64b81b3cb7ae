/*
 * Keeps a button disabled and half-transparent until its watched EditText fields hold text.
 * setMonitorEditText stores the button and fields, registers this watcher on each and sets the
 * starting state; every later edit in any field runs onTextChanged, which rechecks all the stored
 * fields. One instance tracks one button at a time.
 */
package com.sunmi.apmanager.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.sunmi.apmanager.R;

public class SomeMonitorEditText implements TextWatcher {
    private EditText[] text;
    private Button button;
    /**
     * Half alpha marks the disabled look, full alpha the enabled one.
     */
    private final float alpha_half=0.5f;
    private final float alpha_all=1.0f;

    public void setMonitorEditText(Button button, EditText... text) {
        // Starts disabled, then the loop enables the button if any one field already holds
        // non-blank text, whereas later edits require every field to be non-empty.
        button.setBackgroundResource(R.drawable.button_corners_solid_orange);
        button.setAlpha(alpha_half);
        button.setEnabled(false);
        this.button=button;
        this.text=text;
        for (int i = 0; i < text.length; i++) {
            //设置监听
            if(text[i]!=null) {
                // Null entries are skipped here and get no listener.
                text[i].addTextChangedListener(this);
            }
            // Text is trimmed for this first check, so spaces alone do not enable the button.
            if (text[i]!=null && !TextUtils.isEmpty(text[i].getText().toString().trim())){
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        }
    }

    /**
     * Required by TextWatcher; only onTextChanged reacts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks every stored field whichever one s came from; lengths are untrimmed, so a space
        // counts as text. For two fields holding "a" and "" the button is disabled. Only one to
        // five fields are handled; with more, edits leave the button unchanged.
        if (text.length == 1) {
            if (text[0].length() == 0) {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_half);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        } else if (text.length == 2) {
            if (text[0].length() == 0 || text[1].length() == 0) {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_half);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        } else if (text.length == 3) {
            if (text[0].length() == 0 || text[1].length() == 0 || text[2].length() == 0) {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_half);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        } else if (text.length == 4) {
            if (text[0].length() == 0 || text[1].length() == 0 || text[2].length() == 0 || text[3].length() == 0) {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_half);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        } else if (text.length == 5) {
            if (text[0].length() == 0 || text[1].length() == 0 || text[2].length() == 0 || text[3].length() == 0 || text[4].length() == 0) {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_half);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.button_corners_solid_orange);
                button.setAlpha(alpha_all);
                button.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
