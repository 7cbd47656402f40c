/*
 * Removes a typed tag when its view is tapped. The string in the view's tag_1 is dropped from
 * selectedTags, the next button is updated, and the layout is rebuilt from the tags that remain.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class BarTagRemoveListener implements View.OnClickListener {
    final BarTagActivity activity;

    BarTagRemoveListener(BarTagActivity tagActivity) {
        activity = tagActivity;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag(R.id.tag_1);
        activity.selectedTags.remove(tag);
        BarTagActivity.updateNextButton(activity);
        activity.customTagsLayout.removeAllViews();
        activity.customTagsLayout.setCustomWords(activity.selectedTags, activity.customClickListener);
    }
}
