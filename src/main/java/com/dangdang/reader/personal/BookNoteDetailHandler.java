package com.dangdang.reader.personal;

import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;
import com.dangdang.zframework.log.LogM;

/**
 * Message dispatcher for the note detail screen: 3 deletes the note at arg1, 7 loads detail at
 * arg1, 8 binds the loaded note in obj.
 */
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
                case 3:
                    int deletePosition = msg.arg1;
                    PersonalBookNoteDetailActivity.deleteNote(this.activity, deletePosition);
                    break;
                case 7:
                    int clickPosition = msg.arg1;
                    PersonalBookNoteDetailActivity.loadNoteDetail(this.activity, clickPosition, this.activity.handler);
                    break;
                case 8:
                    // The note is stored before binding so later actions use the same selection.
                    this.activity.selectedNote = (PersonalBookNoteHolder.PersonalBookNoteInfo) msg.obj;
                    PersonalBookNoteDetailActivity.bindNoteInfo(this.activity, this.activity.selectedNote);
                    break;
            }
        }
        catch (Exception ex) {
            LogM.e(this.activity.tag, ex.toString());
        }
    }
    //endregion
}
