/*
 * Lets the user browse folders for book files to import. It lists subfolders and any importable
 * files not yet imported, sorted by name. The last visited folder is kept under "browser_path" in
 * private preferences, so the browser reopens there; with no saved folder it starts at the SD card
 * path. Listener classes call back through the static helpers openDirectory, saveSetting and
 * goToParentDir. goToParentDir updates currentPath, the path label and the list together.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.utils.DangdangFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrowserFragment extends QuickScanFragment {

    /**
     * Orders entries by file name with String.compareTo, so the order is case-sensitive and
     * folders mix with files. If reading a name fails, the pair is treated as equal (0).
     */
    final class BrowserComparator implements Comparator<FileEntry> {

        @Override
        public final int compare(FileEntry fileI, FileEntry fileJ) {
            int ret = 0;
            try {
                ret = fileI.file.getName().compareTo(fileJ.file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 上级目录的按钮
     */
    Button upButton;
    /**
     * 当前目录的Textview
     */
    TextView dirText;
    /**
     * 当前的路径
     */
    String currentPath;

    /**
     * Only rescans the given folder. The caller must update currentPath and dirText itself if they
     * should follow.
     */
    static void openDirectory(BrowserFragment fragment, File file) {
        fragment.scanDirectory(file);
    }

    static void saveSetting(BrowserFragment fragment, String name, String value) {
        fragment.savePreference(name, value);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.browser_fragment, null);
        initViews();
        upButton = (Button) contentView.findViewById(R.id.btn);
        upButton.setOnClickListener(upClickListener);
        dirText = (TextView) contentView.findViewById(R.id.dir);

        SharedPreferences pref = getActivity().getSharedPreferences("browser_path", Context.MODE_PRIVATE);
        // An empty default means no saved path, so the first run starts at the SD card path.
        currentPath = pref.getString("browser_path", "");
        if (currentPath.length() == 0)
            currentPath = DangdangFileManager.getSdcardPath();
        dirText.setText(currentPath);

        listView.setOnItemClickListener(new BrowserItemClickListener(this));

        scanDirectory(new File(currentPath));

        return contentView;
    }

    /**
     * Rebuilds scannedFiles from one folder. Folders are always kept; files are kept only if they
     * have an importable extension and their absolute path is not in importedPaths. If listFiles
     * returns null, for example for an unreadable folder, the list is cleared and stays empty.
     */
    private void scanDirectory(File dir) {
        List<FileEntry> dirs = new ArrayList<FileEntry>();
        File[] dirFiles = dir.listFiles();
        if (dirFiles != null) {
            for (File f : dirFiles) {
                if (f.isDirectory()) {
                    FileEntry fe = new FileEntry(f, false);
                    dirs.add(fe);
                } else if (!importedPaths.contains(f.getAbsolutePath())
                        && DangdangFileManager.isImportBookEndsWith(f)) {
                    FileEntry fe = new FileEntry(f, false);
                    dirs.add(fe);
                }
            }
            Collections.sort(dirs, new BrowserComparator());
        }
        scannedFiles.clear();
        scannedFiles.addAll(dirs);
        adapter.notifyDataSetChanged();
        // Scrolls back to the first entry so a new folder's listing starts at its top.
        if (!scannedFiles.isEmpty()) {
            listView.setSelection(0);
        }
    }

    private android.view.View.OnClickListener upClickListener = new BrowserButtonClickListener(this);

    private void savePreference(String name, String value) {
        SharedPreferences pref = getActivity().getSharedPreferences("browser_path", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the path is stored before this method returns.
        editor.commit();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * 返回上级目录，并记住该路径；已到根目录时禁用按钮
     */
    static void goToParentDir(BrowserFragment fragment) {
        // For example, from /mnt/sdcard it moves to /mnt and saves that path. From "/"
        // getParentFile returns null, so the button is disabled only when pressed at the root.
        File parentFile = new File(fragment.currentPath).getParentFile();
        if (parentFile != null) {
            fragment.upButton.setEnabled(true);
            fragment.deselectAll();
            fragment.currentPath = parentFile.getAbsolutePath();
            fragment.dirText.setText(fragment.currentPath);
            fragment.savePreference("browser_path", fragment.currentPath);
            fragment.scanDirectory(parentFile);
        } else {
            fragment.upButton.setEnabled(false);
        }
    }

}
