/*
 * Shows a centered dialog listing author names and lets the user pick one. showDialog builds the
 * Dialog lazily, with an inner AuthorAdapter over the authors array and a list height derived from
 * the author count, and reuses it on later calls. Each row's name gets an AuthorNameClickListener,
 * which reaches back through the adapter's owner field to hide this dialog and start a search for
 * that author with the shared context.
 */
package com.dangdang.reader.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;

/**弹出作者选择**/
public final class AuthorChooseDialog {
    /**
     * Package-visible so AuthorNameClickListener can launch the search from it.
     */
    Context context;
    private String[]    authors;
    private Dialog dialog;
    private View   contentView;

    public AuthorChooseDialog(Context context, String[] authors) {
        this.context = context;
        this.authors = authors;
    }

    final class ViewHolder {
        TextView authorTv;
        View     divider;
    }

    final class AuthorAdapter extends BaseAdapter {
        /**
         * Explicit outer reference exposed to AuthorNameClickListener, which uses it to reach
         * hideDialog and context.
         */
        final AuthorChooseDialog owner = AuthorChooseDialog.this;

        @Override
        public final int getCount() {
            // A null array yields an empty list instead of a NullPointerException.
            return authors == null ? 0 : authors.length;
        }

        @Override
        public final Object getItem(int position) {
            return authors[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View recycledView, ViewGroup parent) {
            ViewHolder holder = null;
            View convertView = recycledView;
            // Rows are inflated only when no recycled view is given, and the ViewHolder stored as
            // tag spares repeated findViewById lookups on reuse.
            if (recycledView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.store_book_detail_choose_author_list_item,
                        null);

                holder.authorTv = (TextView) convertView
                        .findViewById(R.id.author_tv);
                holder.divider = convertView
                        .findViewById(R.id.divider_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String author=authors[position];
            holder.authorTv.setText(author);
            // A fresh listener is set on every bind, because a recycled row may have shown a
            // different author before.
            holder.authorTv.setOnClickListener(new AuthorNameClickListener(this, author));
            return convertView;
        }
    }

    /** 显示弹出框 */
    public final void showDialog() {
        // Nothing is shown for a null or empty author list, so no empty dialog appears.
        if (authors == null || authors.length == 0) {
            return;
        }
        if ((dialog == null) || dialog.getOwnerActivity() == null || dialog.getOwnerActivity().isFinishing()) {// 未创建或所属页面已关闭时重新创建
            dialog = new Dialog(context, R.style.deleteDialog);
            contentView = LayoutInflater.from(context).inflate(R.layout.store_book_detail_choose_author_dialog, null);

            dialog.setContentView(contentView);
            // A transparent ColorDrawable with color 0 replaces the default window background, so
            // only the inflated layout's own background shows.
            Drawable drawable = new ColorDrawable(0);
            dialog.getWindow().setBackgroundDrawable(drawable);
            dialog.setCanceledOnTouchOutside(true);

            // 设置大小和位置
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = UiUtil.dip2px(context, 253);
            layoutParams.y = -2;
            window.setAttributes(layoutParams);

            // 设置listView内容
            ListView listView = (ListView) contentView.findViewById(R.id.listView);
            ViewGroup.LayoutParams params=listView.getLayoutParams();
            params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            // For example, two authors give 45*2+15 = 105 dp, while four or more are held at 172
            // dp and scroll.
            if(authors.length>3){
                //作者超过3个时固定高度，列表可滑动
                params.height=UiUtil.dip2px(context, 165+7);
            }else{
                //每项45，另加边框15
                params.height=UiUtil.dip2px(context, 45*(authors.length)+15);
            }
            listView.setLayoutParams(params);
            AuthorAdapter adapter=new AuthorAdapter();
            listView.setAdapter(adapter);
        }
        dialog.show();
    }

    /**关闭弹出框**/
    public final void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 是否显示弹出框 */
    public final boolean isShowing() {
        // False before the first showDialog, when no dialog exists yet.
        return dialog != null ? dialog.isShowing() : false;
    }
}
