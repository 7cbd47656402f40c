/*
 * Normalises the typed reward amount in StoreChooseArticleRewardSmallBellActivity and keeps
 * rewardAmount in step with it, refreshing the option backgrounds whenever the typed value
 * changes.
 */
package com.dangdang.reader.store;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class RewardBellTextWatcher implements TextWatcher {
    final StoreChooseArticleRewardSmallBellActivity activity;

    RewardBellTextWatcher(StoreChooseArticleRewardSmallBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        String trim = activity.inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(trim)) {
            // setText re-enters this watcher, so each pass strips one leading zero: "007" becomes
            // "07", then "7", and only the final pass reaches the sync below.
            if (trim.startsWith("0")) {
                String trimmedString = trim.substring(1, trim.length());
                activity.inputEditText.setText(trimmedString);
                return;
            }
            // Input longer than six characters is cut to its first six and the cursor is placed at
            // the end.
            if (trim.length() > 6) {
                String trimmedString = trim.substring(0, 6);
                activity.inputEditText.setText(trimmedString);
                activity.inputEditText.setSelection(6);
                return;
            }
        }
        if (activity.rewardAmount != activity.getInputAmount()) {
            activity.rewardAmount = activity.getInputAmount();
            activity.updateOptionBackgrounds();
        }
    }
}
