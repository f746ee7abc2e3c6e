package com.jalnetec.rieulkorean.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

// Class used in order to be able to remove focus from an edittextview when an android back event occurs, so that the previous section of the app is prepared for an
// on-resume event more similar to how the app behaves when being cold-started
public class EditTextWhichRemovesFocus extends EditText {

    public EditTextWhichRemovesFocus(Context context) {
        super(context);
    }

    public EditTextWhichRemovesFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWhichRemovesFocus(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Back is handled only on key up, so focus is cleared once per press. Every event, back
     * included, is still passed to dispatchKeyEvent, and its result is returned.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //The following stage  is carried out in order to remove focus in order to make the previous screen more amenable to an on-resume event, which is what occurs when 'back' is selected
            clearFocus();
        }
        // Care must be taken to handle all events properly.
        return super.dispatchKeyEvent(event);
    }
}
