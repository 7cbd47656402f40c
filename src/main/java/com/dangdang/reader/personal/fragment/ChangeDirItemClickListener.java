/*
 * Handles taps on the directory list by position in the fragment's scannedFiles. Unlike the
 * browser list, entering a directory here updates currentDir without saving it to a setting.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.personal.domain.FileEntry;

final class ChangeDirItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final ChangeDirFragment fragment;

    ChangeDirItemClickListener(ChangeDirFragment changedirfragment)
    {
        fragment = changedirfragment;
    }

    /**
     * A directory is entered and its contents loaded, while a file is toggled as selected.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        FileEntry fileentry = fragment.scannedFiles.get(i);
        if(fileentry.file.isDirectory())
        {
            // Selections are cleared first so none carry over into the new directory's listing;
            // the up button is then enabled because the directory just left is a parent.
            fragment.deselectAll();
            fragment.currentDir = fileentry.file.getAbsolutePath();
            fragment.upButton.setEnabled(true);
            fragment.dirText.setText(fragment.currentDir);
            ChangeDirFragment.openDirectory(fragment, fileentry.file);
        } else
        {
            fragment.toggleItem(view, i);
        }
    }
}
