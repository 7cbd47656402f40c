/*
 * Handles the tag screen's buttons: back, next step, clearing the input, and adding the typed text
 * as a tag. Typed tags go into selectedTags, and the tag layout is rebuilt from that list after
 * each change.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class BarTagClickListener implements View.OnClickListener {
    final BarTagActivity activity;

    BarTagClickListener(BarTagActivity tagActivity) {
        activity = tagActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.common_back:
                activity.finish();
                break;

            case R.id.btn_next_step:
                BarTagActivity.goToNextStep(activity);
                break;

            case R.id.bar_tag_clear:
                activity.tagInput.setText("");
                break;

            case R.id.bar_tag_add:
                // Empty input is skipped but the field is still cleared. A typed tag is refused if
                // containsTag reports it, or if picked and typed tags together already number 4.
                // For example, 3 picked and 1 typed block any further add.
                String text = activity.tagInput.getText().toString();
                if (!StringUtil.isEmpty(text)) {
                    if (BarTagActivity.containsTag(activity, text)) {
                        activity.showToast(R.string.bar_duplicate_tag);
                        break;
                    }
                    if (activity.customTags.size() + activity.selectedTags.size() >= 4) {
                        activity.showToast(R.string.bar_tag_max);
                        break;
                    }
                    activity.selectedTags.add(text);
                    BarTagActivity.updateNextButton(activity);
                    // The layout is emptied before setCustomWords, so the views are rebuilt from
                    // the whole list rather than added onto the old ones.
                    activity.customTagsLayout.removeAllViews();
                    activity.customTagsLayout.setCustomWords(activity.selectedTags, activity.customClickListener);
                }
                // Reached after an add or on empty input. A refused add breaks out earlier, so the
                // typed text stays in the field.
                activity.tagInput.setText("");
                break;
            }
    }
}
