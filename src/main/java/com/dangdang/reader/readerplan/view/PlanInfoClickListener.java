/*
 * Handles the two buttons of the plan info edit dialog. The left button closes the dialog. The
 * right button trims the title and description, and only when both are non-empty does it send an
 * UpdatePlanRequest whose result goes to the dialog's handler. It reads the EditText fields that
 * showDialog creates, so it can only act once that method has built the view.
 */
package com.dangdang.reader.readerplan.view;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.UpdatePlanRequest;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class PlanInfoClickListener implements View.OnClickListener {
    final PlanInfoEditDialog owner;

    PlanInfoClickListener(PlanInfoEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Clicks that ClickUtil.checkFastClick reports as too rapid are dropped, which keeps a
        // double tap from sending two update requests.
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId()) {
            case R.id.left_btn:
                owner.hideDialog();
                break;
            case R.id.right_btn:
                String title = owner.titleEdit.getText().toString().trim();
                // Because the text is trimmed first, a title of only spaces counts as empty. It is
                // rejected with a toast and no request is sent.
                if (TextUtils.isEmpty(title)) {
                    UiUtil.showToast(owner.context, "标题不能为空");
                    break;
                }

                // The description is checked the same way. The request below is sent by casting
                // the dialog's context to BaseReaderActivity, so the dialog must be created with
                // such an activity.
                String desc = owner.descEdit.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    UiUtil.showToast(owner.context, "简介不能为空");
                    break;
                }

                // 提交修改后的标题和简介
                UpdatePlanRequest request = new UpdatePlanRequest(owner.planInfo.planId, title, desc, "",
                        owner.handler);
                ((BaseReaderActivity) owner.context).sendRequest(request);
                break;
            default:
                break;
        }
    }
}
