/*
 * Handles dictionary popup callbacks for an EpubReadController. The two lookup callbacks only log,
 * clear the selection and hide the window. The note callback first saves a note on the current
 * selection.
 */
package com.dangdang.reader.dread.core.epub;

import android.text.TextUtils;

import com.dangdang.reader.dread.jni.BaseJniWarp;

final class DictionaryListener implements DictionaryPopup.DictionaryCallback{
    final EpubReadController owner;

    DictionaryListener(EpubReadController ctrl){
        this.owner = ctrl;
    }
    @Override
    public final void onYoudao(String text){
        owner.printLog(" onYoudao " + text);
        owner.clearSelection();
        owner.hideWindow();
    }
    @Override
    public final void onBaidu(String text){
        owner.printLog(" onBaidu " + text);
        owner.clearSelection();
        owner.hideWindow();
    }
    @Override
    public final void onDictNote(String quote,String note){
        owner.printLog(" onDictNote " + quote);
        // The selection bounds and their text are read before clearSelection is called below.
        final BaseJniWarp.ElementIndex s = owner.startElementIndex;
        final BaseJniWarp.ElementIndex e = owner.endElementIndex;
        final String anchor = owner.getSelectedText(s, e);

        // Notes longer than 1000 characters are cut to their first 1000; null or empty notes pass
        // through unchanged.
        if(!TextUtils.isEmpty(note) && note.length() > 1000){
            note = note.substring(0, 1000);
        }
        owner.addNote(s, e, anchor, note);
        owner.clearSelection();
        owner.hideWindow();
    }
}
