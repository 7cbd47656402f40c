/*
 * Handles the buttons of the quit plan dialog. The left button dismisses the dialog. The right
 * button requires at least one checked reason or some feedback text, then sends a
 * QuitReadPlanRequest whose result is delivered to the dialog's handler. It reads the checkboxes
 * and EditText that QuitPlanDialog.showDialog sets up, so it only works after that method has run.
 */
package com.dangdang.reader.readerplan.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.QuitReadPlanRequest;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

final class QuitPlanClickListener implements View.OnClickListener {
    final QuitPlanDialog owner;

    QuitPlanClickListener(QuitPlanDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.checkFastClick reports as too rapid are dropped, so a double tap
        // does not send two quit requests.
        if (ClickUtil.checkFastClick())
            return;
        switch (v.getId()) {
        case R.id.left_btn:
            owner.dismissDialog();
            break;
        case R.id.right_btn:
            String feedback = owner.feedbackEdit.getText().toString().trim();
            // Feedback of only spaces is empty after trimming. With no box checked, such a
            // submission is refused with a toast.
            if (!owner.checkBox0.isChecked() && !owner.checkBox1.isChecked() && !owner.checkBox2.isChecked()
                    && !owner.checkBox3.isChecked() && StringUtil.isEmpty(feedback)) {
                UiUtil.showToast(owner.context, "请选择或填写反馈意见");
                break;
            }

            // Each checked box adds its 1-based number and a comma, so boxes 0 and 2 give "1,3,".
            // The trailing comma is kept, and an empty string is sent when only feedback is given.
            StringBuilder reason = new StringBuilder();
            if (owner.checkBox0.isChecked()) {
                reason.append("1,");
            }
            if (owner.checkBox1.isChecked()) {
                reason.append("2,");
            }
            if (owner.checkBox2.isChecked()) {
                reason.append("3,");
            }
            if (owner.checkBox3.isChecked()) {
                reason.append("4,");
            }

            QuitReadPlanRequest request = new QuitReadPlanRequest(owner.planId, reason.toString(), feedback,
                    owner.handler);
            ((BaseReaderActivity) owner.context).sendRequest(request);
            break;
        default:
            break;
        }
    }
}
