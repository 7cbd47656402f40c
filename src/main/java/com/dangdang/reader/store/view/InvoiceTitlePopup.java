/*
 * Drop-down popup under an anchor view listing saved invoice titles other than the selected one.
 * show stores the list and selection, builds the PopupWindow on first use and rebuilds the rows
 * through refreshList; later calls reuse the window. The add button, every row and every delete
 * icon report to the one listener given to the constructor.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.domain.Invoice;

import java.util.ArrayList;

/**发票抬头**/
public final class InvoiceTitlePopup {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private LinearLayout titleList;
    private Invoice selectedInvoice;
    private ArrayList<Invoice>invoices;
    private View.OnClickListener clickListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * 
     * @param context
     * @param exitBtnClickListener 
     *  R.id.item_rl 发票抬头点击
     *  R.id.invoice_delete_iv  单个删除
     * @param dismissListener
     */
    public InvoiceTitlePopup(Context context, View.OnClickListener exitBtnClickListener,
            PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.clickListener = exitBtnClickListener;
        this.dismissListener = dismissListener;
    }
    /**发票抬头显示**/
    public final void show(View anchor, ArrayList<Invoice>invoices,Invoice selectedInvoice) {
        // Any null argument or an empty list makes show return without touching an already visible
        // popup.
        if (context == null||invoices==null||invoices.size()==0||selectedInvoice==null) {
            return;
        }
        this.invoices=invoices;
        this.selectedInvoice=selectedInvoice;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.store_choose_invoice_title_pop, null);
            titleList=(LinearLayout)contentView.findViewById(R.id.invoice_title_ll);
            
            contentView.findViewById(R.id.add_invoice_tv).setOnClickListener(clickListener);//添加发票
            
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(dismissListener);
        }
        // Rows are refreshed before showAsDropDown so they match the arguments of this call.
        this.refreshList();
        popupWindow.showAsDropDown(anchor);
    }
    
    /**删除发票后 刷新发票抬头列表  **/
    public final  void refreshAfterDelete(ArrayList<Invoice>invoices){
        // Rows are rebuilt from the list stored by the last show call.
        if(invoices==null||invoices.size()==0){
            return;
        }
        refreshList();
    }
    /** 关闭  */
    public final void disimiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }
    
    private void refreshList(){
        if(titleList==null||selectedInvoice==null){
            return;
        }
        // Old rows are cleared first so repeated refreshes don't pile up duplicates.
        titleList.removeAllViews();
        for(int i=0;i<invoices.size();i++){
            // Matching is by title text, so every invoice sharing the selected title is skipped;
            // with titles A, B, C and B selected, only A and C appear.
            if(selectedInvoice.getInvoice_title().equals(invoices.get(i).getInvoice_title())){
                continue;
            }
            titleList.addView(getTitleListItemView(titleList,invoices.get(i)));
        }
    }
    
    private View getTitleListItemView(ViewGroup parent,Invoice invoice){
        View view=LayoutInflater.from(context).inflate(R.layout.store_choose_invoice_title_list_item, null);
        
        // Row and delete icon both carry the Invoice as tag so the shared listener can tell which
        // entry was hit.
        view.findViewById(R.id.item_rl).setTag(invoice);
        view.findViewById(R.id.item_rl).setOnClickListener(clickListener);
        
        ImageView deleteIv=(ImageView)view.findViewById(R.id.invoice_delete_iv);
        // The entry whose title equals this fixed literal hides its delete icon and gets no delete
        // listener; any other title can be deleted.
        if("个人".equals(invoice.getInvoice_title())){
            deleteIv.setVisibility(View.GONE);
        }else{
            deleteIv.setVisibility(View.VISIBLE);
            deleteIv.setTag(invoice);
            deleteIv.setOnClickListener(clickListener);
        }
        ((TextView) view.findViewById(R.id.invoice_title_tv)).setText(invoice.getInvoice_title());
        return view;
    }
}
