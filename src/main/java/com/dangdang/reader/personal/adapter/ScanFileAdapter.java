/*
 * Adapter for a file browser list: each FileEntry row gets an icon chosen from its name suffix or
 * its directory flag, a selection marker for plain files, and the file name. Rows are inflated
 * from scan_item and then reused through a view holder stored in the view tag.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.FileEntry;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;
import java.util.Locale;

/**
 * 文件浏览器adapter
 */
public final class ScanFileAdapter extends BaseAdapter {
    private List<FileEntry> files;
    private LayoutInflater inflater;
    private Context context;

    public ScanFileAdapter(Context context, List<FileEntry> files) {
        this.context = context;
        this.files = files;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null list shows as empty rather than failing.
        return files == null ? 0 : files.size();
    }

    @Override
    public final Object getItem(int position) {
        // No item or id is exposed; callers read entries from the list they passed in.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A position above the count gets a blank view and a refresh request instead of reading
        // the list.
        if (position > getCount()) {
            notifyDataSetChanged();
            return new View(context);
        }
        ScanItemViewHolder holder = new ScanItemViewHolder();
        if (convertView == null) {
            view = inflater.inflate(R.layout.scan_item, null);
            holder.image = (DDImageView) view.findViewById(R.id.image);
            holder.selectIcon = (DDImageView) view.findViewById(R.id.select);

            holder.nameText = (TextView) view.findViewById(R.id.name);

            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the holder built above is replaced by
            // it.
            holder = (ScanItemViewHolder) convertView.getTag();
            view = convertView;
        }

        FileEntry fileEntry = files.get(position);
        String fileName = fileEntry.file.getName();
        // Suffixes are compared against the first three PRE_IMPORT_BOOKS entries in that order
        // after lowercasing with Locale.US, so an uppercase extension still matches; only names
        // matching none of them fall through to the directory check.
        if (fileName.toLowerCase(Locale.US).endsWith(DangdangFileManager.PRE_IMPORT_BOOKS[0])) {
            holder.image.setBackgroundResource(R.drawable.doc);
            holder.image.setContentDescription("文件");
        } else if (fileName.toLowerCase(Locale.US).endsWith(DangdangFileManager.PRE_IMPORT_BOOKS[1])) {
            holder.image.setBackgroundResource(R.drawable.pdf_img);
            holder.image.setContentDescription("pdf文件");
        } else if (fileName.toLowerCase(Locale.US).endsWith(DangdangFileManager.PRE_IMPORT_BOOKS[2])) {
            holder.image.setBackgroundResource(R.drawable.android_import_epub);
            holder.image.setContentDescription("epub文件");
        } else {
            if (fileEntry.file.isDirectory()) {
                holder.image.setBackgroundResource(R.drawable.folder);
                holder.image.setContentDescription("文件夹");
            } else {
                holder.image.setBackgroundResource(R.drawable.undefined);
                holder.image.setContentDescription("未知类型");
            }
        }

        // Directories cannot be selected, so their marker is hidden; files show it, drawn as
        // selected when complete is true.
        if (fileEntry.file.isDirectory())
            holder.selectIcon.setVisibility(View.GONE);
        else {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (fileEntry.complete) {
                holder.selectIcon.setBackgroundResource(R.drawable.bf_import_select);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.bf_import_unselect);
            }

        }

        // The label is the bare file name without its path.
        holder.nameText.setText(fileName);

        return view;
    }

    final class ScanItemViewHolder {
        TextView nameText;
        DDImageView image;
        DDImageView selectIcon;
    }
}
