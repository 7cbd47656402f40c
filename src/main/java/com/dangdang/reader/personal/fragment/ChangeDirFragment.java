/*
 * Lets the user pick a folder to store as the user directory. It reuses the browser layout but
 * lists only subfolders. It starts at the directory stored in PersonalConfigStore, or at a default
 * folder under the external root. The left button is labelled to choose the folder and the right
 * one to create a new folder. One click listener is attached to the up, left and right buttons.
 * Listener classes call the static helpers, which change currentDir, the label and the list
 * together; confirmDir saves the folder and closes the activity.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.actions.PersonalConfigStore;
import com.dangdang.reader.personal.adapter.ScanFileAdapter;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeDirFragment extends QuickScanFragment {

    /**
     * Created in onCreateViewImpl, so confirmDir depends on the view having been built.
     */
    PersonalConfigStore settings;

    /**
     * Same name-based, case-sensitive ordering as the browser; a failure while reading names
     * compares as equal.
     */
    final class ChangeDirComparator implements Comparator<FileEntry> {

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
    TextView dirText;
    String currentDir;

    /**
     * Only rescans the folder; currentDir and the label stay unchanged unless the caller sets
     * them.
     */
    static void openDirectory(ChangeDirFragment fragment, File file) {
        fragment.scanDirectory(file);
    }

    /**
     * 在当前目录下新建目录，成功时进入该目录
     */
    static boolean createNewDir(ChangeDirFragment fragment, String name) {
        boolean created = false;
        // The name is resolved relative to currentDir. The checks run in this order: the name
        // already exists, the name is invalid, mkdirs fails. Each check shows its own toast and
        // returns false. mkdirs also creates any missing parent folders.
        File file = new File(fragment.currentDir, name);
        if (file.exists()) {
            UiUtil.showToast(fragment.getActivity(), R.string.same_dir_name);
        } else if (!Utils.isValidFileName(name)) {
            UiUtil.showToast(fragment.getActivity(), R.string.invalid_dir_name);
        } else if (!file.mkdirs()) {
            UiUtil.showToast(fragment.getActivity(), R.string.new_dir_fail);
        } else {
            // On success the new folder becomes current. The up button is enabled because the new
            // folder always has a parent.
            fragment.currentDir = file.getAbsolutePath();
            fragment.upButton.setEnabled(true);
            fragment.dirText.setText(fragment.currentDir);
            fragment.scanDirectory(file);
            created = true;
        }
        return created;
    }

    static void confirmDir(ChangeDirFragment fragment) {
        // The path is stored only when Utils.useful returns a positive value for it. Otherwise a
        // toast is shown and the activity stays open.
        if (Utils.useful(fragment.currentDir, false) > 0L) {
            fragment.settings.setUsrDir(fragment.currentDir);
            fragment.getActivity().finish();
        } else {
            UiUtil.showToast(fragment.getActivity(), R.string.invalid_dir);
        }
    }

    static void showNewDirDialog(ChangeDirFragment fragment) {
        // Builds the new-folder dialog from the bookshelf confirm layout, with its title, hint and
        // buttons relabelled.
        Dialog dialog = new Dialog(fragment.getActivity(), R.style.deleteDialog);
        dialog.setContentView(R.layout.bookshelf_confirm_dialog);
        dialog.findViewById(R.id.left_btn);
        dialog.findViewById(R.id.right_btn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is 80% of the display width. y = -50 shifts it 50 px up from the centre set
        // by the gravity.
        attributes.width = (int) (DeviceUtil.getInstance(fragment.getActivity()).getDisplayWidth() * 0.8);
        attributes.y = -50;
        window.setAttributes(attributes);
        EditText nameEdit = (EditText) dialog.findViewById(R.id.pdf_mark_edit);
        nameEdit.setHint(R.string.input_dir_name);
        ((TextView) dialog.findViewById(R.id.bookshelf_book_name)).setText(R.string.new_dir);
        // Opens the keyboard together with the dialog so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button cancelButton = (Button) dialog.findViewById(R.id.left_btn);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new ChangeDirDismissListener(fragment, dialog));
        Button confirmButton = (Button) dialog.findViewById(R.id.right_btn);
        confirmButton.setText(R.string.Ensure);
        // The confirm listener receives the edit field and the dialog, so it can read the typed
        // name and close the dialog.
        confirmButton.setOnClickListener(new ChangeDirConfirmListener(fragment, nameEdit, dialog));
        dialog.show();
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.browser_fragment, null);
        initViews();
        upButton = (Button) contentView.findViewById(R.id.btn);
        upButton.setOnClickListener(buttonListener);
        dirText = (TextView) contentView.findViewById(R.id.dir);

        settings = new PersonalConfigStore(getActivity());
        currentDir = settings.getUsrDir();
        // TextUtils.isEmpty covers both null and an empty stored value.
        if (TextUtils.isEmpty(currentDir)) {
            currentDir = DangdangFileManager.getExternalRootPath(getActivity())
                    + DangdangFileManager.USER_UNDEFINE_DIR;
        }
        dirText.setText(currentDir);

        listView.setOnItemClickListener(new ChangeDirItemClickListener(this));

        scanDirectory(new File(currentDir));

        return contentView;
    }

    /**
     * Like the browser scan, but files are skipped and only folders are listed. An unreadable
     * folder gives an empty list.
     */
    private void scanDirectory(File dir) {
        List<FileEntry> dirs = new ArrayList<FileEntry>();
        File[] dirFiles = dir.listFiles();
        if (dirFiles != null) {
            for (File f : dirFiles) {
                if (f.isDirectory()) {
                    FileEntry fe = new FileEntry(f, false);
                    dirs.add(fe);
                }
            }
            Collections.sort(dirs, new ChangeDirComparator());
        }
        scannedFiles.clear();
        scannedFiles.addAll(dirs);
        adapter.notifyDataSetChanged();
        if (!scannedFiles.isEmpty()) {
            listView.setSelection(0);
        }
    }

    /**
     * A field initializer runs during construction, so buttonListener is already set when
     * onCreateViewImpl and initViews attach it.
     */
    private android.view.View.OnClickListener buttonListener = new ChangeDirButtonClickListener(this);

    /**
     * The selection hooks are empty here, so base-class selection handling does nothing in this
     * picker, including the deselectAll call in goToParentDir.
     */
    @Override
    protected final void updateViewState() {

    }

    @Override
    protected final void updateSelectionText() {

    }

    @Override
    protected final void deselectAll() {

    }

    /**
     * Replaces the base setup. It finds the empty view, relabels the left and right buttons for
     * choosing and creating folders, and binds a ScanFileAdapter over scannedFiles to the list.
     */
    @Override
    protected final void initViews() {
        emptyView = contentView.findViewById(R.id.empty);
        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(buttonListener);
        leftButton.setText(R.string.choose_dir);
        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(buttonListener);
        rightButton.setText(R.string.new_dir);

        listView = (ListView) contentView.findViewById(R.id.list);
        adapter = new ScanFileAdapter(getActivity(), scannedFiles);
        listView.setAdapter(adapter);
    }

    /**
     * 返回上级目录；已到根目录时禁用按钮
     */
    static void goToParentDir(ChangeDirFragment fragment) {
        // Moves up one level without saving it; only confirmDir stores a folder. At the root
        // getParentFile returns null and the up button is disabled.
        File parentFile = new File(fragment.currentDir).getParentFile();
        if (parentFile != null) {
            fragment.upButton.setEnabled(true);
            fragment.deselectAll();
            fragment.currentDir = parentFile.getAbsolutePath();
            fragment.dirText.setText(fragment.currentDir);
            fragment.scanDirectory(parentFile);
        } else {
            fragment.upButton.setEnabled(false);
        }
    }
}
