package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

/**
 * Toggles a suggested tag on tap. The view's selected state serves as the on/off flag, and the
 * string in its tag_2 tag is the value kept in customTags.
 */
final class BarTagSelectListener implements View.OnClickListener {
    final BarTagActivity activity;

    BarTagSelectListener(BarTagActivity tagActivity) {
        activity = tagActivity;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag(R.id.tag_2);
        if (view.isSelected()) {
            activity.customTags.remove(tag);
        } else if (activity.customTags.size() + activity.selectedTags.size() >= 4) {
            activity.showToast(R.string.bar_tag_max);
            return;
        } else if (!activity.customTags.contains(tag))
            activity.customTags.add(tag);
        BarTagActivity.updateNextButton(activity);
        view.setSelected(!view.isSelected());
    }
}
