/*
 * Shows the detail screen for one paper-book order. The order id arrives as an intent extra and
 * triggers a detail request, and the JSON reply fills the product list, receiver, invoice, price
 * and discount rows. Every successful detail reply also sends a logistics request, and an
 * electronic invoice adds a hint-block request. onSuccess and onFail route each reply by its
 * action name. The bottom button depends on the status code and the paid state, and an unpaid
 * order with status 0 gets a pay holder and a countdown to its cancel date. Clicks go to listener
 * objects built with this activity.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.personal.adapter.PaperBookDetailAdapter;
import com.dangdang.reader.personal.domain.OrderList.OrderItem2;
import com.dangdang.reader.personal.domain.PaperBookLogisticsHolder;
import com.dangdang.reader.request.AppendShoppingCartRequest;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.GetOrderExpressRequest;
import com.dangdang.reader.request.GetPaperBookDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shoppingcart.ShoppingCartActivity;
import com.dangdang.reader.store.domain.PaperBookPayHolder;
import com.dangdang.reader.store.domain.PaperBookPayOrderInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalPaperBookDetailActivity extends BaseStatisActivity
{
    /**
     * Keys under which startLogisticsActivity stores its extras; they are public static, so
     * another screen can read the same names.
     */
    public static String orderIdKey = "orderid";

    public static String orderStatusKey = "orderstatus";

    public static String sendCompanyKey = "sendcompany";

    public static String logisticsKey = "logistics";

    private ListView mListView = null;

    private PaperBookDetailAdapter mPaperBookDetailAdapter = null;

    /**
     * Products parsed in bindOrderDetail; the same list is handed to the adapter, and addToCart
     * builds its product id string from it.
     */
    List<OrderItem2> mList = null;

    private FrameLayout paperBookFrame = null;

    private View decorView;

    /**
     * Field initializer captures this activity as a Context, so it is valid for the activity's
     * whole lifetime.
     */
    private Context activityContext = PersonalPaperBookDetailActivity.this;

    /**
     * Action names compared with RequestResult.getAction() in onSuccess and onFail to tell replies
     * apart.
     */
    private static final String ACTION_APPEND_SHOPPING_CART = "appendShoppingCart";
    
    private static final String ACTION_ORDER_DETAIL = "getOrderDetail";

    private static final String ACTION_BLOCK = "block";

    private View rootView;

    private TextView lookLogisticsInfo,anotherBuy,countDownTime; 

    /**
     * Scratch drawable overwritten by each loadTitleIcon call; whoever needs an icon must read it
     * right after loading.
     */
    private Drawable titleDrawable;

    private View sendInfoLayout,pay_priceLayout,coupon_and_giftcardLayout,integralLayout;
    private TextView receiveName,receivePhone,receiveAddress,up,middle,bottom,payLeft,payRight,payMiddle,payBottom,
    couponLeft,couponRight,integralLeft,integralRight,payPrice,orderIdText,orderTime;
    
	private TextView sendCompany = null;
	private TextView logisticsInfo = null;
	private TextView logisticsDate = null;
	private TextView invoiceTitle = null;
	private TextView invoiceContent = null;
	private TextView invoiceDetail = null;
	
    String orderId = "";
    
    String orderStatus = "";
    
    /**
     * Stays -1 until a detail reply is parsed; bindOrderDetail compares it against -100, 1100 and
     * 0 to choose the button state.
     */
    int orderStatusCode = -1;
    
    String sendCompanyInfo = "";
    
    /**
     * Computed once from 4.3 dip and applied to the labels of the price, carriage, discount and
     * integral rows.
     */
    private int textSizePx = 0;
    
    /**
     * Remains null unless the order has status 0 and is not fully paid.
     */
    PaperBookPayHolder payHolder = null;
    
    /**
     * Set from the express reply and passed whole to the logistics screen; it is null before that
     * reply arrives.
     */
    List<PaperBookLogisticsHolder.PaperBookLogistics> PaperBookLogisticsList = null;
    
    /**
     * Becomes true in bindOrderDetail and is never reset; it decides whether status 0 shows the
     * logistics action or the pay action.
     */
    boolean isAllPaid = false;
    
    /**
     * Set when any product has isPresale == 1. It is read by buildPayHolder, which runs after the
     * product loop.
     */
    private boolean hasPresaleProduct = false;
    /**
     * Blocks a second detail request while one is pending; only onFail clears it.
     */
    private boolean isRequesting;
    
    /**
     * Currency prefix put before every amount; it is loaded at the end of onCreateImpl.
     */
    private String priceFlag = "";

    /**
     * Packs the current order state into extras and opens the logistics screen. The cast needs the
     * parsed logistics list to be Serializable, and a list that is still null is passed as null.
     */
    static void startLogisticsActivity(PersonalPaperBookDetailActivity activity)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(orderIdKey, activity.orderId);
        bundle.putString(orderStatusKey, activity.orderStatus);
        bundle.putString(sendCompanyKey, activity.sendCompanyInfo);
        bundle.putSerializable(logisticsKey, (Serializable) activity.PaperBookLogisticsList);
        intent.putExtras(bundle);
        intent.setClass(activity, PersonalLogisticsActivity.class);
        activity.startActivity(intent);
    }
    
	/**
	 * Binds every view before the first request. Each info block uses the same child ids (up,
	 * middle, bottom, left, right), so every lookup is scoped to that block's container.
	 */
	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		overridePendingTransition(R.anim.book_review_activity_in, R.anim.book_review_group_activity_out);
		setContentView(R.layout.personal_paper_book_detail);
		Intent intent = getIntent();
		if (intent != null)
		{
			orderId = intent.getStringExtra("orderId");
		}
		textSizePx = Utils.dip2px(activityContext, 4.3f);
		decorView = getWindow().getDecorView();
		countDownTime = (TextView)findViewById(R.id.time);
		// Lookups go through the window's decor view, which holds the whole content hierarchy.
		mListView = (ListView)decorView.findViewById(R.id.act_solution_4_mylistview);
		paperBookFrame = (FrameLayout)decorView.findViewById(R.id.paper_book_frame);
		// The frame's parent hosts the loading overlay and the error view; onFail casts it to
		// RelativeLayout, so the layout must keep that parent type.
		rootView = (View) paperBookFrame.getParent();
		
		lookLogisticsInfo = (TextView)decorView.findViewById(R.id.look_logistics_info);
		anotherBuy = (TextView)decorView.findViewById(R.id.another_buy);
		lookLogisticsInfo.setOnClickListener(clickListener);
		anotherBuy.setOnClickListener(clickListener);
		
		pay_priceLayout = decorView.findViewById(R.id.pay_info);
		up = (TextView) pay_priceLayout.findViewById(R.id.up);
		middle = (TextView) pay_priceLayout.findViewById(R.id.middle);
		bottom = (TextView) pay_priceLayout.findViewById(R.id.bottom);
		
		// pay_priceLayout is reused from here as a holder for whichever block is being bound; only
		// the TextView fields keep their references.
		pay_priceLayout = decorView.findViewById(R.id.receive_info);
		receiveName = (TextView) pay_priceLayout.findViewById(R.id.up);
		receivePhone = (TextView) pay_priceLayout.findViewById(R.id.right);
		receiveAddress = (TextView) pay_priceLayout.findViewById(R.id.middle);
		// The receiver block uses only the up, right and middle lines.
		pay_priceLayout.findViewById(R.id.bottom).setVisibility(View.GONE);
		
		sendInfoLayout = decorView.findViewById(R.id.send_info);
		sendCompany = (TextView) sendInfoLayout.findViewById(R.id.up);
		logisticsInfo = (TextView) sendInfoLayout.findViewById(R.id.middle);
		logisticsDate = (TextView) sendInfoLayout.findViewById(R.id.bottom);
		
		invoiceLayout = decorView.findViewById(R.id.invoice_info);
		invoiceTitle = (TextView) invoiceLayout.findViewById(R.id.up);
		invoiceContent = (TextView) invoiceLayout.findViewById(R.id.middle);
		invoiceDetail = (TextView) invoiceLayout.findViewById(R.id.bottom);
		
		pay_priceLayout = decorView.findViewById(R.id.all_price);
		payLeft = (TextView) pay_priceLayout.findViewById(R.id.left);
		payRight = (TextView) pay_priceLayout.findViewById(R.id.right);
		payLeft.setTextSize(textSizePx);
		payRight.setTextSize(textSizePx);
		
		pay_priceLayout = decorView.findViewById(R.id.carriage);
		payMiddle = (TextView) pay_priceLayout.findViewById(R.id.left);
		payBottom = (TextView) pay_priceLayout.findViewById(R.id.right);
		payMiddle.setTextSize(textSizePx);
		payBottom.setTextSize(textSizePx);
		
		coupon_and_giftcardLayout = decorView.findViewById(R.id.coupon_and_giftcard);
		couponLeft = (TextView) coupon_and_giftcardLayout.findViewById(R.id.left);
		couponRight = (TextView) coupon_and_giftcardLayout.findViewById(R.id.right);
		couponLeft.setTextSize(textSizePx);
		couponRight.setTextSize(textSizePx);
		
		integralLayout = decorView.findViewById(R.id.integral);
		integralLeft = (TextView) integralLayout.findViewById(R.id.left);
		integralRight = (TextView) integralLayout.findViewById(R.id.right);
		integralLeft.setTextSize(textSizePx);
		integralRight.setTextSize(textSizePx);
		
		pay_priceLayout = decorView.findViewById(R.id.pay_price);
		((TextView)pay_priceLayout.findViewById(R.id.left)).setText(R.string.personal_paper_book_pay_price_flag) ;
		payPrice = (TextView) pay_priceLayout.findViewById(R.id.right);
		payPrice.setTextColor(Utils.getColorResource(activityContext, R.color.red_ff4e4e)) ;
		
		pay_priceLayout = decorView.findViewById(R.id.order);
		((TextView)pay_priceLayout.findViewById(R.id.left)).setText(R.string.personal_paper_book_order_id_flag) ;
		orderIdText = (TextView) pay_priceLayout.findViewById(R.id.right);
		
		pay_priceLayout = decorView.findViewById(R.id.order_time);
		((TextView)pay_priceLayout.findViewById(R.id.left)).setText(R.string.personal_paper_book_order_time_flag) ;
		orderTime = (TextView) pay_priceLayout.findViewById(R.id.right);
		
		payLeft.setText(R.string.personal_paper_book_all_price_flag);
		payLeft.setTextColor(Utils.getColorResource(activityContext, R.color.text_gray_999999));
		payMiddle.setText(R.string.personal_paper_book_carriage_flag);
		payMiddle.setTextColor(Utils.getColorResource(activityContext, R.color.text_gray_999999));
		
		//初始化图标
		loadTitleIcon(R.drawable.personal_paper_book_pay_info_title_img);
		// Each setCompoundDrawables call must follow its own loadTitleIcon call, because they
		// share titleDrawable.
		up.setCompoundDrawables(titleDrawable, null, null, null);
		loadTitleIcon(R.drawable.personal_paper_book_receive_info_title_img);
		receiveName.setCompoundDrawables(titleDrawable, null, null, null);
		loadTitleIcon(R.drawable.personal_paper_book_send_info_title_img);
		sendCompany.setCompoundDrawables(titleDrawable, null, null, null);
		sendCompany.setCompoundDrawablePadding(UiUtil.dip2px(this, 9.5f));
		loadTitleIcon(R.drawable.personal_paper_book_invoice_info_title_img);
		invoiceTitle.setCompoundDrawables(titleDrawable, null, null, null);
		
		// Without an order id no request is sent, and the screen keeps only the static labels set
		// above.
		if (!Utils.isStringEmpty(orderId))
		{
			requestOrderDetail();
		}
		mList = new ArrayList<OrderItem2>();
		mPaperBookDetailAdapter = new PaperBookDetailAdapter(this, this.getClass().getName(), mList);
		mListView.setAdapter(mPaperBookDetailAdapter);
		mListView.setOnItemClickListener(new PaperBookItemClickListener(this));
		
		findViewById(R.id.title).setBackgroundColor(Utils.getColorResource(activityContext, R.color.title_bg));
		
		decorView = this.getWindow().getDecorView();
		
		((DDTextView) findViewById(R.id.common_title)).setText(R.string.personal_paper_book_title);
		
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		adjustTitleBar(R.id.title);
        priceFlag = Utils.getStringResource(activityContext, R.string.personal_myorder_price_flag);
	}

	/**
	 * The back key goes through goBack so the exit animation plays; returning true consumes the
	 * event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retVal;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			this.goBack();
			retVal = true;
			break;
		default:
			retVal = super.onKeyDown(keyCode, event);
			break;
		}
		return retVal;
	}

	/**
	 * setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the intrinsic
	 * size. On OutOfMemoryError, titleDrawable keeps the previously loaded icon.
	 */
	private void loadTitleIcon(int id)
	{
	    try
        {
            titleDrawable = this.getResources().getDrawable(id);
            titleDrawable.setBounds(0, 0, titleDrawable.getIntrinsicWidth(), titleDrawable.getIntrinsicHeight());
        }
        catch (OutOfMemoryError o)
        {
            o.printStackTrace();
        }
	}
	/** 加入购物车 */
    protected final void addToCart()
    {
        // Builds a comma-separated product list in which quantities above 1 are appended after a
        // dot. For example, items (A, 2) and (B, 1) give "A.2,B". An empty list sends an empty
        // string.
        showGifLoadingByUi((ViewGroup)rootView, -1);
        String tempPids = "" ;
        if (mList != null && mList.size() > 0)
        {
            for (int i = 0 ; i < mList.size() ; i++)
            {
                OrderItem2 item = mList.get(i) ;
                if (i != 0)
                {
                    tempPids += "," ;
                }
                if (Integer.parseInt(item.getNum()) > 1)
                {
                    tempPids += item.getProductId() + "." + item.getNum() ;
                }
                else
                {
                    tempPids += item.getProductId() ;
                }
            }
        }
        sendRequest(new AppendShoppingCartRequest(tempPids, true, false, "", handler));
    }

	/**
	 * Initialized when the instance is constructed, so it already exists when onCreateImpl
	 * attaches it to the views.
	 */
	final View.OnClickListener clickListener = new PaperBookDetailClickListener(this) ;

	/**
	 * Plays the reverse of the entry animation from onCreateImpl after finishing.
	 */
	final void goBack()
	{
		finish();
		overridePendingTransition(R.anim.book_review_group_activity_in, R.anim.book_review_activity_out);
	}

	/**
	 * Cancelling the timer stops onTick from writing to views after the screen is destroyed.
	 */
	@Override
	protected void onDestroyImpl()
	{
		if (orderCountDownTimer != null)
		{
			orderCountDownTimer.cancel();
			orderCountDownTimer = null;
		}
	}
	/**
	 * onPageStart here pairs with onPageEnd in onPause for the page-duration statistics.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		StatisticsAgent.onPageStart(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onPause()
	{
		StatisticsAgent.onPageEnd(this.getClass().getSimpleName());
		super.onPause();
	}
	/**
	 * Clears isRequesting so a retry can resend the request. A detail failure shows the error view
	 * with a toast. A block failure still shows the invoice hint, using the default text when none
	 * was fetched.
	 */
	@Override
	public void onFail(Message msg) 
	{
		isRequesting = false ;
		hideGifLoadingByUi((ViewGroup)decorView);
		super.onFail(msg);
		RequestResult result = (RequestResult) msg.obj;
		if(ACTION_ORDER_DETAIL.equals(result.getAction()))
		{
			showErrorView((RelativeLayout)rootView, result);
		    showToast(result.getExpCode().errorMessage);
		}
		else if(ACTION_BLOCK.equals(result.getAction()))
		{
           showInvoiceHint();
		}
		else if(ACTION_APPEND_SHOPPING_CART.equals(result.getAction()))
		{
		    showToast(result.getExpCode().errorMessage);
		}
	}

	/**
	 * Null until a block reply returns a String; showInvoiceHint then falls back to the built-in
	 * default.
	 */
	private String invoiceHint;
	/**
	 * Routes a reply by action; any action not matched above is treated as the order detail
	 * response.
	 */
	@Override
	public void onSuccess(Message msg)
	{
		hideGifLoadingByUi((ViewGroup)decorView);
		super.onSuccess(msg);
		RequestResult result = (RequestResult) msg.obj;
		if(ACTION_APPEND_SHOPPING_CART.equals(result.getAction()))
        {
			Intent intent = new Intent(activityContext, ShoppingCartActivity.class);
			intent.putExtra("EXTRA_TAB", 1);
            startActivity(intent);
        }
		else if(GetOrderExpressRequest.ACTION.equals(result.getAction()))
		{
			// The express reply is expected to hold a PaperBookLogisticsHolder; only its first
			// entry is shown inline.
			PaperBookLogisticsList = ((PaperBookLogisticsHolder)result.getResult()).result;
			if(PaperBookLogisticsList!=null&&PaperBookLogisticsList.size()>0)
			{
			    sendInfoLayout.setVisibility(View.VISIBLE);
				PaperBookLogisticsHolder.PaperBookLogistics p = PaperBookLogisticsList.get(0);
				logisticsInfo.setText(p.info);
				logisticsInfo.setSingleLine(true);
				logisticsInfo.setEllipsize(TextUtils.TruncateAt.END);
				logisticsDate.setText(p.location);
				// The arrow icon and the click listener are added only when there are logistics
				// entries, so the send block is tappable only then.
				loadTitleIcon(R.drawable.personal_arrow);
				logisticsInfo.setCompoundDrawables(null, null, titleDrawable, null);
				sendInfoLayout.setOnClickListener(clickListener);
			}
		}
        else if (ACTION_BLOCK.equals(result.getAction()))
        {
            // A non-String result keeps the previous hint, and the default applies when there is
            // none.
            if (result != null && result.getResult() instanceof String)
            {
                invoiceHint = (String)result.getResult();
            }
            showInvoiceHint();
        }
		else
		{
		    // Every detail reply first sends the logistics request and then binds its own fields.
		    sendRequest(new GetOrderExpressRequest(handler, orderId, "personal"));
			bindOrderDetail(msg);
		}
	}
	
	/**
	 * The hint goes through Html.fromHtml, so any markup in the fetched block is rendered rather
	 * than shown as tags.
	 */
	private void showInvoiceHint()
	{
	    invoiceDetail.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(invoiceHint))
        {
            invoiceHint = "请到书海pc主站下载电子发票";
        }
        invoiceDetail.setText(Html.fromHtml(invoiceHint));
	}

	/**
	 * systemDate is the server's current time and is used later as "now" for the countdown. An
	 * exception anywhere in the try block stops binding at that point; rows after it keep their
	 * earlier state, and the frame stays hidden if the failure comes before it is made visible.
	 */
	private void bindOrderDetail(Message msg)
	{
		hideErrorView((RelativeLayout)rootView);
		JSONObject root = (JSONObject) ((RequestResult) msg.obj).getResult();
		long systemDate = root.getLongValue("systemDate");
		try
		{
			JSONObject json = root.getJSONObject("result");
			if (json != null)
			{
				JSONArray products = json.getJSONArray("products");
				if (products != null && products.size() > 0)
				{
					for (int i = 0; i < products.size(); i++)
					{
						JSONObject jsonItem = (JSONObject) products.get(i);
						OrderItem2 orderItem = new OrderItem2();
						orderItem.setNum(jsonItem.getString("orderQuantity"));
						orderItem.setUrl(jsonItem.getString("imgUrl"));
						orderItem.setProductName(jsonItem.getString("productName"));
						// The price uses vipPrices when it is above 0 and barginPrice otherwise;
						// for example, vipPrices 0 and barginPrice 29.5 display 29.5.
						float costPrice = jsonItem.getFloatValue("barginPrice");
						float vipPrice = jsonItem.getFloatValue("vipPrices");
						int isPresale = jsonItem.getIntValue("isPresale");
						if(isPresale == 1)
						{
						    hasPresaleProduct = true;
						}
						float price = vipPrice > 0 ? vipPrice : costPrice;
						orderItem.setPrice(String.valueOf(price));
						orderItem.setProductId(jsonItem.getString("productId"));
						mList.add(orderItem);
					}
				}
				mPaperBookDetailAdapter.setmList(mList);
				mPaperBookDetailAdapter.notifyDataSetChanged();
				orderStatus = json.getString("orderStatus");
				orderStatusCode = json.getInteger("orderStatusCode");
				sendCompanyInfo = json.getString("sendCompany");
				up.setText(orderStatus);
				// payableAmountOrder feeds both this summary line and the pay price row further
				// down.
				middle.setText(String.format(Utils.getStringResource(activityContext, R.string.personal_paper_book_order_price_format), priceFlag + json.getString("payableAmountOrder")));
				receiveName.setText(String.format(Utils.getStringResource(activityContext, R.string.personal_paper_book_revice_format), json.getString("receiverName")));
				String tel = json.getString("receiverMobilePhone");
				// Falls back to the landline field when the mobile number is empty.
				if(Utils.isStringEmpty(tel))
				{
				    tel = json.getString("receiverTel");
				}
				receivePhone.setText(tel);
				receivePhone.setVisibility(View.VISIBLE);
				receiveAddress.setText(String.format(Utils.getStringResource(activityContext, R.string.personal_paper_book_revice_address_format), json.getString("receiverAddress")));
				sendCompany.setText(Utils.getStringResource(activityContext, R.string.personal_paper_book_send_info_title));
				// Category 1 is labelled a paper invoice and 3 an electronic one. Only 3 requests
				// the hint block, whose reply or failure reveals invoiceDetail. Any other value
				// hides the invoice block.
				int invoiceCategorys = json.getIntValue("invoiceCategory") ;
				if (invoiceCategorys == 1 || invoiceCategorys == 3)
				{
				    invoiceLayout.setVisibility(View.VISIBLE);
				    invoiceTitle.setText("发票抬头：" + json.getString("invoiceTitle"));
				    String t = json.getString("invoiceContent");
				    if (TextUtils.isEmpty(t))
				    {
				        // A default content word is used when the server sends none.
				        t = "图书";
				    }
				    
				    if (invoiceCategorys == 1)
				    {
				        invoiceContent.setText("发票内容：纸质发票-" + t);
				        invoiceDetail.setVisibility(View.GONE);
				    }
				    else if (invoiceCategorys == 3)
				    {
				        invoiceContent.setText("发票内容：电子发票-" + t);
				        invoiceDetail.setVisibility(View.GONE);
				        sendRequest(new BlockContainHtmlTagRequest(handler, "e_invoice_warmPrompt"));
				    }
				}
				else
				{
				    invoiceLayout.setVisibility(View.GONE);
				}
				
				orderIdText.setText(json.getString("orderId"));
				orderTime.setText(json.getString("orderCreationDate"));
				payBottom.setText(priceFlag + json.getString("shippingFee"));
				bottom.setText(String.format(Utils.getStringResource(activityContext, R.string.personal_paper_book_send_fee_format), priceFlag + json.getString("shippingFee")));
				payRight.setText(priceFlag + json.getString("productTotal"));
				payPrice.setText(priceFlag + json.getString("payableAmountOrder"));
				paperBookFrame.setVisibility(View.VISIBLE);
				float couponPrice = json.getFloatValue("couponAmount");
				// The same discount row shows either label: couponApplyId above 0 picks the coupon
				// label, and anything else picks the gift-card label.
				float couponApplyId = json.getFloatValue("couponApplyId");
				float integralPrice = json.getFloatValue("pointDeductionAmount");
				float paidAmount = json.getFloatValue("paidAmount");
				float payableAmount = json.getFloatValue("payableAmount");
				int payId = json.getIntValue("payId");
				// payId 1 or 54 counts as fully paid whatever the amounts; otherwise the two float
				// amounts must be exactly equal.
				if(payId == 1 || payId == 54)
		        {
		            isAllPaid = true;
		        }else{
		        	if(paidAmount == payableAmount){
		        		isAllPaid = true;
		        	}
		        }
				// Discounts are shown as negatives; for example, couponAmount 5 gives "-" +
				// priceFlag + "5.0".
				if (couponPrice > 0)
			    {
			        String couponPriceString = "-"+priceFlag + couponPrice;
		            if (couponApplyId > 0)
                    {
                        addDiscountRow(R.string.personal_paper_book_coupon_flag, couponPriceString);
                    }
                    else
                    {
                        addDiscountRow(R.string.personal_paper_book_gift_card_flag, couponPriceString);
                    }
			    }
				if(integralPrice > 0)
				{
				    String integralPriceString = "-"+priceFlag + integralPrice;
				    integralLeft.setText(R.string.personal_paper_book_integral_flag);
				    integralLeft.setTextColor(Utils.getColorResource(activityContext, R.color.text_gray_999999));
				    integralRight.setText(integralPriceString);
				    integralLayout.setVisibility(View.VISIBLE);
				}
				// Codes -100 and 1100 hide the logistics action and turn the other button into
				// buy-again. Code 0 depends on isAllPaid, and any other code leaves the buttons as
				// they are in the layout.
				if(orderStatusCode == -100 || orderStatusCode == 1100 )
				{
				    lookLogisticsInfo.setVisibility(View.INVISIBLE);
				    anotherBuy.setText(R.string.personal_paper_book_another_buy);
				}
				else if(orderStatusCode == 0)
				{
				    if(isAllPaid)
				    {
					    lookLogisticsInfo.setVisibility(View.INVISIBLE);
					    anotherBuy.setVisibility(View.VISIBLE);
					    anotherBuy.setText(R.string.personal_paper_book_look_logistics_info);
					    anotherBuy.setBackgroundResource(R.drawable.round_rect_yellowff9c3c);
				    }
				    else
				    {
					    lookLogisticsInfo.setVisibility(View.INVISIBLE);
					    anotherBuy.setText(R.string.personal_paper_book_now_pay);
					    payHolder = buildPayHolder(json);
					    
						// The remaining time is the cancel date minus the server's systemDate, so
						// the device clock is not used as "now". For example, a cancel date 30
						// minutes after systemDate gives 1800000 ms with a tick every second. If
						// the cancel date has passed, no timer starts and the countdown stays
						// hidden.
						String orderCancelDate = json.getString("orderCancelDate");
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(Utils.string2Date(orderCancelDate));
						long responeSystemTime = calendar.getTimeInMillis();
						long timeTemp = responeSystemTime - systemDate;
						if(timeTemp > 0)
						{
							countDownTime.setVisibility(View.VISIBLE);
							orderCountDownTimer = new OrderCountDownTimer(timeTemp, 1000);
							orderCountDownTimer.start();
						}
				    }
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 倒计时 */
	final class OrderCountDownTimer extends CountDownTimer
	{
		/**
		 * onFinish does nothing, so the last tick's text stays on screen when the time runs out.
		 */
		public OrderCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
			
		@Override
		public final void onFinish()
		{
		}

		/**
		 * Each tick rewrites the countdown label through formatDuring.
		 */
		@Override
		public final void onTick(long millisUntilFinished)
		{
			String str = formatDuring(millisUntilFinished);
			countDownTime.setText(str);
		}
	}
	private View invoiceLayout;

	private OrderCountDownTimer orderCountDownTimer;
	
	/**
	 * Fills and reveals the single coupon/gift-card row; the label resource passed in decides
	 * which kind is shown.
	 */
	private void addDiscountRow(int id, String discount)
	{
		couponLeft.setText(id);
		couponLeft.setTextColor(Utils.getColorResource(activityContext, R.color.text_gray_999999));
		couponRight.setText(discount);
		coupon_and_giftcardLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the loading overlay and sends the detail request unless one is already pending.
	 */
	private void requestOrderDetail()
	{
		if (!isRequesting)
		{
			isRequesting = true;
			showGifLoadingByUi((ViewGroup)rootView, 0);
			sendRequest(new GetPaperBookDetailRequest(handler, orderId, "personal"));
		}
	}

	/**
	 * Wraps this order as a single-order pay holder with payId -1 and payType 1, using
	 * payableAmountOrder as the amount. It must run after the product loop so hasPresaleProduct is
	 * final. If an exception is thrown, the holder is returned filled only up to that point.
	 */
	private PaperBookPayHolder buildPayHolder(JSONObject json)
	{
		PaperBookPayHolder payHolder = null;
		try
		{
			payHolder = new PaperBookPayHolder();
			float paymentAmount = json.getFloatValue("payableAmountOrder");
			payHolder.setGrandOrderId(orderId);
			payHolder.setPaymentAmount(paymentAmount);
			payHolder.setIsMultiOrder(false);
			payHolder.setPresentBell(json.getIntValue("presentBell"));
			ArrayList<PaperBookPayOrderInfo> orderList = new ArrayList<PaperBookPayOrderInfo>();
			PaperBookPayOrderInfo orderInfo = new PaperBookPayOrderInfo();
			orderInfo.setPaymentAmount(paymentAmount);
			orderInfo.setOrderId(orderId);
			orderInfo.setSender(json.getString("sendCompany"));
			orderInfo.setShipArriveDate(json.getString("expectedDeliveryTimePromise"));
			orderInfo.setPayId(-1);
			orderInfo.setPayType(1);
			orderInfo.setPayName(json.getString("payTypeName"));
			orderInfo.setIsHasPresaleProduct(hasPresaleProduct);
			orderList.add(orderInfo);
			payHolder.setOrderList(orderList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return payHolder;
	}

	/**
	 * Hours wrap at 24, so whole days are not shown. For example, 90061000 ms (1 day 1 h 1 min 1
	 * s) gives hours 3661000/3600000 = 1, minutes 61000/60000 = 1, seconds 1000/1000 = 1, and
	 * prints " 1小时1分1秒".
	 */
	public static String formatDuring(long mss)
	{

		long hours = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
		long minutes = mss % (1000 * 60 * 60) / (1000 * 60);
		long seconds = mss % (1000 * 60) / 1000;

		return " " + hours + "" + "小时" + minutes + "" + "分" + seconds + "" + "秒";
	}
	
	/**
	 * Returns a fixed 60 seconds.
	 */
	protected final int getTimeoutSeconds()
	{
		return 60;
	}

	/**
	 * Resends the detail request, guarded by isRequesting, before the base retry handling runs.
	 */
	@Override
	protected void onRetryClick()
	{
		requestOrderDetail();
		super.onRetryClick();
	}
	
	/**
	 * Does nothing for a null activity or an empty order id. A positive requestCode opens the
	 * screen for a result, and zero or below opens it plainly.
	 */
	public static void launch(Activity act, String orderId, int requestCode)
	{
		if (act == null || TextUtils.isEmpty(orderId)) return;
		Intent intent = new Intent(act, PersonalPaperBookDetailActivity.class);
		intent.putExtra("orderId", orderId);
		if(requestCode > 0)
		{
			act.startActivityForResult(intent, requestCode);
		}
		else
		{
			act.startActivity(intent);
		}
	}
}
