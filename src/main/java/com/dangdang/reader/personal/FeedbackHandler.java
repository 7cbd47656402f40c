/*
 * Routes the feedback request result to the activity: what 101 goes to getDataSuccess and 102 goes
 * to getDataFailed.
 */
package com.dangdang.reader.personal;

import android.os.Handler;
import android.os.Message;

final class FeedbackHandler extends Handler {
    final PersonalFeedbackActivity activity;
    FeedbackHandler(PersonalFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // Messages without an obj payload, and any other what code, are dropped silently.
                if (msg.obj != null)
                    activity.getDataSuccess(msg);
                break;
            case 102:
                if (msg.obj != null)
                    activity.getDataFailed(msg);
                break;
        }
    }
}
