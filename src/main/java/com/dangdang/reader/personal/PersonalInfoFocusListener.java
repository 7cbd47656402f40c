/*
 * When the paired input gains focus, turns the given TextView into an enabled submit label with no
 * arrow. Losing focus changes nothing here; the click listener is what restores the arrow.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;

final class PersonalInfoFocusListener implements View.OnFocusChangeListener {
    final PersonalInfoActivity activity;
    final TextView view;

    PersonalInfoFocusListener(PersonalInfoActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.view.setText(R.string.personal_modify_info_submit);
            this.view.setEnabled(true);
            this.view.setCompoundDrawables(null, null, null, null);
        }
    }
}
