/*
 * Clickable span that opens the note detail screen for the note id passed to its constructor,
 * launched from the stored context.
 */
package com.dangdang.reader.personal.actions;

import android.content.Context;
import android.view.View;

import com.dangdang.reader.personal.PersonalBookNoteDetailActivity;
import com.dangdang.zframework.utils.StringUtil;

/**
 * 进入图书笔记详情
 */
public final class PersonalBookNoteSpan extends StringUtil.CommonClickableSpan
{

    private String noteId;
    private Context context;

    public PersonalBookNoteSpan(String noteid, Context context)
    {
        noteId = noteid;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        PersonalBookNoteDetailActivity.launch(context, noteId);
    }
}
