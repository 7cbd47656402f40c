/*
 * Calls startBookNote(false) on the controller when the popup reports exactly one note; any other
 * count is only logged.
 */
package com.dangdang.reader.dread.core.epub;

final class NoteOperationListener implements DictionaryPopup.NoteOperationCallback{
    final EpubReadController owner;

    NoteOperationListener(EpubReadController ctrl){
        this.owner = ctrl;
    }
    @Override
    public final void onClick(int noteSize){
        owner.printLog(" NoteOperation onClick " + noteSize);
        if(noteSize == 1){
            owner.startBookNote(false);
        }
    }

}
