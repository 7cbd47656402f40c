/*
 * Submit handler for one editable field on the personal info screen. It checks the typed value
 * against the stored profile. When the value is new and valid, it shows loading, sends a
 * ModifyUserIfoRequest tagged with this listener's action to the activity's handler, and hides the
 * keyboard. Unchanged values just reset the field's submit control to its arrow state.
 */
package com.dangdang.reader.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dangdang.reader.R;
import com.dangdang.reader.request.ModifyUserIfoRequest;
import com.dangdang.reader.utils.TipUtil;
import com.dangdang.reader.utils.Utils;

import java.util.regex.Pattern;

final class PersonalInfoClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;
    final EditText text;
    final String action;

    PersonalInfoClickListener(PersonalInfoActivity activity, EditText text, String action) {
        this.activity = activity;
        this.text = text;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        String value = this.text.getText().toString();

        // The switch relies on case fall-through: checks that pass without returning or breaking
        // continue into the next case, ending in the default request.
        switch (this.text.getId()) {
            case R.id.nickname:
                // Blank input shows a notice; a value equal to the saved name restores the arrow
                // and drops focus without sending anything.
                if ((!TextUtils.isEmpty(activity.userInfo.name)) && (activity.userInfo.name.equals(value))
                        || Utils.isStringEmpty(value)) {
                    if (Utils.isStringEmpty(value)) {
                        TipUtil.showTip(activity.context, R.string.personal_modify_user_info_nick_name_blank_notice);
                        return;
                    } else {
                        activity.nicknameArrow.setText("");
                        activity.nicknameArrow.setCompoundDrawables(null, null, activity.arrowDrawable, null);
                        activity.nicknameArrow.setEnabled(false);
                        activity.nicknameEdit.clearFocus();
                        return;
                    }
                } else if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]")
                        .matcher(value).find()) {
                    // Any character from the listed punctuation set rejects the nickname with a
                    // toast.
                    activity.showToast("昵称格式不正确,请重新输入");
                    activity.hideSoftKeyBoard();
                    return;
                }

            // A nickname that passed its checks also runs through these checks before reaching
            // default.
            case R.id.info:
                if ((!TextUtils.isEmpty(activity.userInfo.info)) && (activity.userInfo.info.equals(value))
                        || Utils.isStringEmpty(value)) {
                    if (Utils.isStringEmpty(value)) {
                        TipUtil.showTip(activity.context, R.string.personal_modify_user_info_desc_blank_notice);
                    } else {
                        activity.infoArrow.setText("");
                        activity.infoArrow.setCompoundDrawables(null, null, activity.arrowDrawable, null);
                        activity.infoArrow.setEnabled(false);
                        activity.infoEdit.clearFocus();
                    }
                    // This break ends both the blank and the unchanged intro cases without sending
                    // a request.
                    break;
                }

            // Ids other than nickname and info come straight here with no checks.
            default:
                activity.showGifLoadingByUi(activity.rootLayout, -1);
                ModifyUserIfoRequest request = new ModifyUserIfoRequest(value, activity.handler);
                request.setmAction(this.action);
                activity.sendRequest(request);

                activity.hideSoftKeyBoard();
                break;
        }
    }
}
