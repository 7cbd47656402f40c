package com.dangdang.reader.strategy;

import android.text.Editable;
import android.text.TextWatcher;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

final class RecommendWordsTitleWatcher
    implements TextWatcher
{
    final StrategyBookRecommendWordsActivity activity;

    RecommendWordsTitleWatcher(StrategyBookRecommendWordsActivity strategybookrecommendwordsactivity)
    {
        activity = strategybookrecommendwordsactivity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * Titles of 41 or more characters are reverted to cachedTitle with the caret at its end. Empty
     * text clears cachedTitle. The setText call fires this method again with the restored text.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if (charsequence == null || charsequence.length() == 0)
        {
            activity.cachedTitle = "";
            return;
        }
        if (charsequence.length() >= 41)
        {
            activity.titleEdit.setText(activity.cachedTitle);
            if (!StringUtil.isEmpty(activity.cachedTitle))
            {
                activity.titleEdit.setSelection(activity.cachedTitle.length());
            }
            activity.showToast(com.dangdang.reader.R.string.strategy_title_max);
            return;
        } else
        {
            activity.cachedTitle = charsequence.toString();
            return;
        }
    }
}
