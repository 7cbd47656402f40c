/*
 * Builds the settlement screen's per-order blocks: setData supplies the SettleAccounts and its
 * orders, and initUi inflates one item per order with its product strip, shipping and payment
 * choice, freight details and invoice summary. Each item's ship-and-pay row and invoice row get
 * click listeners built with this view and the order, while the static chooseSendAndPayType and
 * chooseInvoiceType helpers open the matching chooser activity for a result, passing the whole
 * SettleAccounts and the order. The hosting Context must be an Activity for those helpers, and
 * setData must run before initUi.
 */
package com.dangdang.reader.store.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.store.StoreChooseInvoiceTypeActivity;
import com.dangdang.reader.store.StoreChooseSendAndPayTypeActivity;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;

import java.util.List;

public class StoreOrderSettleAccountsOrderListView extends LinearLayout {

    /**
     * Kept so the chooser helpers can send the full settlement along with the single order being
     * edited.
     */
    SettleAccounts settleAccounts;
    private List<SettleAccountsOrder> orders;
    Context context;

    // Opens the ship and pay type chooser for the given order
    static void chooseSendAndPayType(StoreOrderSettleAccountsOrderListView view, SettleAccountsOrder order) {
        // A null order is ignored and no chooser starts.
        if (order != null) {
            // Request code 101 comes back to the hosting Activity's onActivityResult and tells
            // this chooser's result apart from the invoice chooser's 102.
            Intent intent = new Intent(view.context, StoreChooseSendAndPayTypeActivity.class);
            intent.putExtra("settle_accounts", view.settleAccounts);
            intent.putExtra("order", order);
            ((Activity) view.context).startActivityForResult(intent, 101);
        }
    }

    // Opens the invoice type chooser for the given order
    static void chooseInvoiceType(StoreOrderSettleAccountsOrderListView view, SettleAccountsOrder order) {
        // Unlike the ship-and-pay helper, this always starts the chooser and forwards the order
        // even when it is null.
        Intent intent = new Intent(view.context, StoreChooseInvoiceTypeActivity.class);
        intent.putExtra("settle_accounts", view.settleAccounts);
        intent.putExtra("order", order);
        ((Activity) view.context).startActivityForResult(intent, 102);
    }

    public StoreOrderSettleAccountsOrderListView(Context context) {
        super(context);
        this.context = context;
    }

    public StoreOrderSettleAccountsOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(SettleAccounts settleAccounts, List<SettleAccountsOrder> orders) {
        this.settleAccounts = settleAccounts;
        this.orders = orders;
    }

    public void initUi() {
        // Returns early without a context; orders must already be set, since its size is read
        // without a null check.
        if (context == null) return;
        // Removing the old children lets initUi rebuild the list after the data changes.
        removeAllViews();
        for (int i = 0; i < orders.size(); i++) {
            View orderItemView = null;
            if (context != null) {
                final SettleAccountsOrder order = orders.get(i);
                orderItemView = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_order_list_item, null);

                TextView orderTitleTextView = (TextView)orderItemView.findViewById(R.id.order_title_tv);
                View orderTitleDividerView = orderItemView.findViewById(R.id.order_title_divider_view);
                // Order headings such as 订单2 and their divider appear only when there are several
                // orders; a lone order shows neither.
                if (orders.size() > 1) {
                    orderTitleTextView.setVisibility(View.VISIBLE);
                    orderTitleTextView.setText("订单" + order.getSortNum());
                    orderTitleDividerView.setVisibility(View.VISIBLE);
                } else {
                    orderTitleTextView.setVisibility(View.GONE);
                    orderTitleDividerView.setVisibility(View.GONE);
                }

                StoreOrderSettleAccountsOrderProductListView productListView
                        = (StoreOrderSettleAccountsOrderProductListView)orderItemView.findViewById(R.id.products_rl);
                // The nested product strip gets the same order and renders its own single-product
                // or thumbnail layout.
                productListView.setData(order);
                productListView.initUi();

                orderItemView.findViewById(R.id.send_and_pay_rl).setOnClickListener(new SettleAddressClickListener(this, order));
                TextView sendTypeTextView = (TextView)orderItemView.findViewById(R.id.send_way_tv);
                TextView payTypeTextView = (TextView)orderItemView.findViewById(R.id.pay_way_tv);
                // If at least one of ship type and pay type is valid, each line shows its chosen
                // name in red or, while still invalid, its choose prompt in black; a valid ship
                // type with an invalid pay type gives a red ship name above a black pay prompt.
                if (order.isShipTypeValid() || order.isPayTypeValid()) {
                    String sendType = !order.isShipTypeValid() ?
                            context.getResources().getString(R.string.store_choose_ship_type_prompt)
                            : order.getShipTypeName();
                    sendTypeTextView.setText(sendType);
                    if (!order.isShipTypeValid()) {
                        sendTypeTextView.setTextColor(context.getResources().getColor(R.color.text_black_000000));
                    } else {
                        sendTypeTextView.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
                    }

                    payTypeTextView.setVisibility(View.VISIBLE);
                    String payType= !order.isPayTypeValid() ?
                            context.getResources().getString(R.string.store_choose_pay_type_prompt)
                            : order.getPayTypeName();
                    payTypeTextView.setText(payType);
                    if (!order.isPayTypeValid()) {
                        payTypeTextView.setTextColor(context.getResources().getColor(R.color.text_black_000000));
                    } else {
                        payTypeTextView.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
                    }
                } else {
                    // With neither valid, one combined prompt takes the send line and the pay line
                    // is hidden.
                    sendTypeTextView.setText(R.string.store_choose_ship_and_pay_type_prompt);
                    sendTypeTextView.setTextColor(context.getResources().getColor(R.color.text_black_000000));
                    payTypeTextView.setVisibility(View.GONE);
                }

                // Freight details apply only to non-e-book orders that have an address; otherwise
                // the whole freight row is hidden.
                View freightRl = orderItemView.findViewById(R.id.freight_rl);
                // 判断是否展示运费
                if (order.isEbookOrder() || !order.isHasAddress()) {
                    freightRl.setVisibility(View.GONE);
                } else {
                    freightRl.setVisibility(View.VISIBLE);
                    TextView freightTextView = (TextView)orderItemView.findViewById(R.id.freight_tv);
                    // A shipping fee of 0 reads 免运费 (free shipping); any other value is prefixed
                    // with ￥.
                    String freightTxt = order.getOrderShippingFee() == 0 ? "免运费" : "￥" + order.getOrderShippingFee();
                    freightTextView.setText(freightTxt);

                    TextView freightMsgTextView = (TextView)orderItemView.findViewById(R.id.freight_msg_tv);
                    // The gap hint shows only for a positive gap, as 还需￥X免运费, telling how much
                    // more is needed for free shipping; zero or a negative gap hides it.
                    if (order.getFreeShippingfeeGap() == 0 || order.getFreeShippingfeeGap() <= 0) {
                        freightMsgTextView.setVisibility(View.GONE);
                    } else {
                        freightMsgTextView.setVisibility(View.VISIBLE);
                        String freightMsgTxt = "还需￥" + order.getFreeShippingfeeGap() + "免运费";
                        freightMsgTextView.setText(freightMsgTxt);
                    }

                    TextView arriveTimeTextView = (TextView)orderItemView.findViewById(R.id.arrive_time_tv);
                    // Sender description and predicted arrival date are joined with a full-width
                    // comma: both present gives desc，date, one present gives just that one, and
                    // neither hides the line.
                    if (TextUtils.isEmpty(order.getSenderDescription()) && TextUtils.isEmpty(order.getPredictArriveDate())) {
                        arriveTimeTextView.setVisibility(View.GONE);
                    } else {
                        arriveTimeTextView.setVisibility(View.VISIBLE);
                        String arriveTimeTxt = "";
                        if (!TextUtils.isEmpty(order.getSenderDescription())) {
                            arriveTimeTxt = order.getSenderDescription();
                        }
                        if (!TextUtils.isEmpty(order.getPredictArriveDate())) {
                            if (TextUtils.isEmpty(arriveTimeTxt)) {
                                arriveTimeTxt = order.getPredictArriveDate();
                            } else {
                                arriveTimeTxt += "，" + order.getPredictArriveDate();
                            }
                        }
                        arriveTimeTextView.setText(arriveTimeTxt);
                    }
                }

                // E-book orders have no invoice row; for others the row is shown and tapping it
                // goes to SettlePayClickListener.
                View invoiceRl = orderItemView.findViewById(R.id.invoice_rl);
                if (order.isEbookOrder()) {
                    invoiceRl.setVisibility(View.GONE);
                } else {
                    invoiceRl.setVisibility(View.VISIBLE);
                    invoiceRl.setOnClickListener(new SettlePayClickListener(this, order));
                    TextView invoiceTitleTextView = (TextView) orderItemView.findViewById(R.id.title_tv);
                    TextView invoiceTypeTextView = (TextView)orderItemView.findViewById(R.id.invoice_type_tv);
                    TextView invoiceContentTextView = (TextView)orderItemView.findViewById(R.id.invoice_title_tv);
                    // A payable amount of 0 replaces the title with a notice that no invoice can
                    // be given and blanks the type and content lines.
                    if (order.getOrderPayableAmount() == 0) {
                        invoiceTitleTextView.setText("因订单支付现金金额为0元，故无法提供发票");
                        invoiceTypeTextView.setText("");
                        invoiceContentTextView.setText("");
                    } else {
                        invoiceTitleTextView.setText("发票信息");

                        // Categories 1 and 3 show the invoice title plus a content line whose
                        // prefix and source field depend on the category.
                        if (order.getInvoiceCategory() == 1 || order.getInvoiceCategory() == 3) {
                            invoiceTypeTextView.setText(order.getInvoiceTitle()); // 发票抬头
                            invoiceContentTextView.setVisibility(View.VISIBLE);
                            if (order.getInvoiceCategory() == 1) { // 纸质发票
                                invoiceContentTextView.setText("纸质发票-" + order.getInvoiceContent());
                            } else { // 电子发票
                                invoiceContentTextView.setText("电子发票-" + order.getInvoiceBookContent());
                            }
                        } else {
                            // Any other category hides the content line, and the type line prompts
                            // for invoice details when isInvoiceNeed() is true or getIsVatNeed()
                            // returns 1, else reads 不开发票 (no invoice).
                            if (order.isInvoiceNeed() || order.getIsVatNeed() == 1) {
                                invoiceTypeTextView.setText(R.string.store_complete_invoice_prompt);
                            } else {
                                invoiceTypeTextView.setText("不开发票");
                            }
                            invoiceContentTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (orderItemView != null) {
                addView(orderItemView);
            }
        }
    }

}
