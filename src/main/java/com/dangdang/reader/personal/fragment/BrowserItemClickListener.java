/*
 * Handles taps on the browser list by looking up the tapped FileEntry in the fragment's
 * scannedFiles by position: a directory is entered, while a file is toggled through toggleItem.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.personal.domain.FileEntry;

final class BrowserItemClickListener implements AdapterView.OnItemClickListener
{
    final BrowserFragment fragment;

    BrowserItemClickListener(BrowserFragment browserfragment)
    {
        this.fragment = browserfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int index, long l)
    {
        FileEntry fileentry = this.fragment.scannedFiles.get(index);

        if (fileentry.file.isDirectory())
        {
            // Selections are cleared before the path changes, and the new path is saved under
            // browser_path before openDirectory loads the listing.
            this.fragment.deselectAll();
            this.fragment.currentPath = fileentry.file.getAbsolutePath();
            this.fragment.upButton.setEnabled(true);
            this.fragment.dirText.setText(this.fragment.currentPath);
            BrowserFragment.saveSetting(this.fragment, "browser_path", this.fragment.currentPath);
            BrowserFragment.openDirectory(this.fragment, fileentry.file);
        } else
        {
            this.fragment.toggleItem(view, index);
        }
    }
}
