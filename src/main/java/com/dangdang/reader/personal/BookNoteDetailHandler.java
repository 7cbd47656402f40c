/*
 * Dispatches messages for PersonalBookNoteDetailActivity by what code, with msg.arg1 as the row
 * index for share and delete requests. Delete is two-step: code 7 opens a confirm dialog given the
 * activity's handler, and code 8 carries the chosen PersonalBookNoteInfo as obj, stores it in
 * selectedNote and deletes it.
 */
package com.dangdang.reader.personal;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;
import com.dangdang.zframework.log.LogM;

final class BookNoteDetailHandler extends Handler {
    //region Final Fields
    final PersonalBookNoteDetailActivity activity;
    //endregion

    //region Constructors
    BookNoteDetailHandler(PersonalBookNoteDetailActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Methods
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                default:
                    break;
                case 3: // share tapped on a row
                    this.activity.shareNote(msg.arg1);
                    break;
                case 7: // delete tapped on a row: confirm first
                    this.activity.showDeleteNoteDialog(msg.arg1, this.activity.handler);
                    break;
                case 8:
                    this.activity.selectedNote = (PersonalBookNoteHolder.PersonalBookNoteInfo) msg.obj;
                    this.activity.deleteNote(this.activity.selectedNote);
                    break;
            }
        }
        catch (Exception ex) {
            // Any exception from a dispatched call is logged under the activity's logTag and not
            // rethrown.
            LogM.e(this.activity.logTag, ex.toString());
        }
    }
    //endregion
}
