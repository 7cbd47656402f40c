/*
 * Renders the outline (table of contents) rows from the OutlineItem entries held in the base
 * adapter's data list. getView inflates a row or reuses one, then sets the title and a one-based
 * page label through convertText. It indents entries that have a parent and colours the row whose
 * index equals selectedPosition. The base hooks do no work here: updateView is empty and
 * checkResult returns null, so every row is built wholly in getView.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.jni.OutlineItem;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDTextView;

/**
 * 目录adapter
 */
public class DirectoryAdapter extends BaseNavPointAdapter {

    /**
     * Sizes are in dp scaled to pixels by the screen density. For example, density 2.0 gives
     * indentChild 40 px, titlePaddingEnd 120 px and titlePaddingVertical 10 px.
     */
    private float density = DRUiUtility.getDensity();
    private int indentChild = (int)(density * 20);
    private int titlePaddingEnd = (int)(60 * density);
    private int titlePaddingVertical = (int)(5 * density);
    private int selectedColor = Color.BLACK;
    private int depthColor = Color.BLACK;
    /**
     * The value -1 highlights no row, since list positions start at 0.
     */
    private int selectedPosition = -1;


    public DirectoryAdapter(Context context) {
        super(context);
        selectedColor = context.getResources().getColor(R.color.blue_2390ec);
        depthColor = context.getResources().getColor(R.color.read_text_depth_black);
    }
    
    /**
     * Only stores the index. The list must be redrawn by the caller before the highlight moves.
     */
    public void setSelectedPosition(int selectedPosition){
    	this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DirectoryAdapter.DirectoryViewHolder holder = null;
        try{
            // View holder pattern: the two text views are looked up once per inflated row and kept
            // in the tag for reuse.
            if (convertView == null) {
                convertView = getFlater().inflate(R.layout.read_dmn_dir_item, null);
                holder = new DirectoryAdapter.DirectoryViewHolder();
                holder.titleText = (DDTextView) convertView.findViewById(R.id.read_dmn_ditem_text);
                holder.pageText = (DDTextView) convertView.findViewById(R.id.read_dmn_ditem_page);
                convertView.setTag(holder);
            } else {
                holder = (DirectoryAdapter.DirectoryViewHolder) convertView.getTag();
            }
            // Every data entry must be an OutlineItem. Any exception in this block is logged, and
            // the view is returned as far as it was filled.
            OutlineItem item1 = (OutlineItem)getData().get(position);
            holder.titleText.setText(convertText(item1.title));
            holder.pageText.setText(convertText(pageLabel(item1)));

            // A parentIdx of -1 marks a top-level entry, which gets only the vertical padding at
            // its start. Child entries start indentChild pixels in.
            if(item1.parentIdx == -1) {
                holder.titleText.setPadding(titlePaddingVertical, titlePaddingVertical, titlePaddingEnd, titlePaddingVertical);
            }else{
                holder.titleText.setPadding(indentChild, titlePaddingVertical, titlePaddingEnd, titlePaddingVertical);
            }
            // The highlight recolours only the title. The else branch resets both views, so a
            // recycled row does not keep the highlight colour.
            if(selectedPosition == position) {
            	holder.titleText.setTextColor(selectedColor);
            }else{
            	initTextViewColor(holder.titleText, holder.pageText);
            }
        }catch(Exception e){
            LogM.e(" pdf dir getView: " + e.toString());
        }
        return convertView;
    }

    /**
     * 章节不显示页码
     */
    @Override
    protected boolean showsPageNumber() {
        return false;
    }

    /**
     * OutlineItem.page is zero-based, so page 4 is shown as "5".
     */
    protected String pageLabel(OutlineItem item1) {
        return String.valueOf(item1.page + 1);
    }

    /**
     * Declared final and empty, so no subclass can render rows through this hook.
     */
    @Override
    protected final void updateView(View convertView, DDTextView titleText, DDTextView pageText, Book.BaseNavPoint baseNav, boolean isCurrent) {

    }

    @Override
    public CheckResult checkResult(int position, Book.BaseNavPoint prevBaseNav, Book.BaseNavPoint thisBaseNav, boolean baseNavExist) {
        return null;
    }

    final class DirectoryViewHolder {
        DDTextView titleText;
        DDTextView pageText;
    }
}
