/*
 * Shows the confirmation screen after an e-book order is paid, using the order id, amount, payment
 * type and purchased book list passed by launch. On creation it removes the bought books from the
 * shared shopping-cart count, then either starts their downloads or first shows a mobile-network
 * dialog. It also builds the status-bar-aware header and fills in the order details. It then
 * requests a server "block" notice, which ResultHandler receives and passes to setWarmPrompt.
 * finish always reports RESULT_OK to the caller.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.reader.view.RecommendBooksView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreEbookPaySuccessActivity extends BaseReaderActivity{
	private String orderId;
	/**
	 * Amount in the smallest currency unit; it is divided by 100 for display.
	 */
	private int payable;
	private String payType;		//哪种方式支付,铃铛..
	/**
	 * Same object as this, kept as a Context for the dialog, the shelf lookup and the download
	 * calls.
	 */
	private Context context = this;
	private ArrayList<StoreEBook> dataList;
	/**
	 * Created in onCreateImpl before anything can post to it; it is shared by the notice request
	 * and borrow-to-full updates.
	 */
	private Handler handler;
    private RelativeLayout rootLayout;
    private TextView warmPromptTv;
    private TextView titleTv;
    private View topView;
    private int statusHeight;
    private View.OnClickListener clickListener = new EbookPaySuccessClickListener(this);

    @Override
    protected final int getStatusBarColor() {
        return R.color.transparent;
    }

    protected final boolean isTitleBarVisible() {
        return false;
    }

    @Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.store_ebook_pay_success_activity);
		orderId = getIntent().getStringExtra("order_id");
		payable = getIntent().getIntExtra("payable", 0);
		payType = getIntent().getStringExtra("pay_type");
		dataList = (ArrayList<StoreEBook>) getIntent().getSerializableExtra("data_list");
		handler = new ResultHandler(this);
		//从购物车计数中移除已购买的书籍
        if (dataList != null && dataList.size() != 0 && !TextUtils.isEmpty(dataList.get(0).getAuthorPenname())) {
            ShoppingCartTotalCountHolder shoppingCartTotalCountHolder = mAppInfo.getShoppingCartTotalCountHolder();
            String mediaIdsStr = shoppingCartTotalCountHolder.getMediaIds();
            // Counts every book in the list, matched or not, so the cart e-book count drops by the
            // list size.
            int i = 0;
            for (StoreEBook storeEBook : dataList) {
                i++;
                if (!TextUtils.isEmpty(mediaIdsStr)) {
                    // The ",id" form is tried first so the separator goes too, e.g. ",101,202"
                    // minus 202 gives ",101".
                    if (mediaIdsStr.contains("," + storeEBook.getMediaId())) {
                        mediaIdsStr = mediaIdsStr.replace("," + storeEBook.getMediaId(), "");
                    } else if (mediaIdsStr.contains(storeEBook.getMediaId())) {
                        mediaIdsStr = mediaIdsStr.replace(storeEBook.getMediaId(), "");
                    }
                }
            }
            shoppingCartTotalCountHolder.seteBooksCount(shoppingCartTotalCountHolder.geteBooksCount() - i);
            shoppingCartTotalCountHolder.setMediaIds(mediaIdsStr);
            // The changed holder is written back so other screens read the updated count and ids.
            mAppInfo.setShoppingCartTotalCountHolder(shoppingCartTotalCountHolder);
        }
		// Downloads start here only when mobile-network downloading is allowed; otherwise the
		// dialog's two listeners receive the dialog and this activity and decide what happens
		// next.
		if(!DDApplication.getApplication().isMobileNetAllowDownload()){
			final MobileNetDownloadDialog dialog = new MobileNetDownloadDialog(context);
			dialog.setOnLeftClickListener(new EbookPaySuccessDismissClickListener(this, dialog));
            dialog.setOnRightClickListener(new EbookPaySuccessAllowDownloadClickListener(this, dialog));
			dialog.show();
		}else{
			startDownloads();
		}
        statusHeight = DeviceUtil.getInstance(this).getStatusHeight();
        // A translucent status bar lets the layout draw under it, which is why the header is
        // padded below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        statusHeight = DeviceUtil.getInstance(this).getStatusHeight();
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        warmPromptTv = (TextView) findViewById(R.id.warm_prompt_msg_tv);
        String noticeMsg = getString(R.string.spoiler_alert_msg);
        SpannableStringBuilder warmStr = new SpannableStringBuilder();
        ForegroundColorSpan warnSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_ff4e4e));
        warmStr.append(noticeMsg);
        // The red span starts just after the first "。", e.g. a 10-character first sentence gives
        // start 11. The first sentence keeps its default colour and the rest turns red.
        int length = noticeMsg.split("。")[0].length()+1;
        warmStr.setSpan(warnSpan, length, warmStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warmPromptTv.setText(warmStr);
        topView = findViewById(R.id.top);
        topView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleTv = (TextView) findViewById(R.id.common_title);
        titleTv.setText(R.string.store_pay_centre);
        //修改topView高度和对齐
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The top padding pushes the title below the status bar, and the height grows to 44dp
            // plus the status height so the bar keeps its visible size.
            topView.setPadding(0, statusHeight, 0, 0);
            ViewGroup.LayoutParams headerLayoutParams = topView.getLayoutParams();
            headerLayoutParams.height = UiUtil.dip2px(this, 44) + statusHeight;
            headerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topView.setLayoutParams(headerLayoutParams);
        }
		((TextView)findViewById(R.id.order_sequence_id_tv)).setText(orderId);	//流水号
		TextView payTypeTV =(TextView)findViewById(R.id.pay_type_tv);
		// Any other code leaves the text view with its layout default.
		if("0".equals(payType)){		//0铃铛, 1礼品卡, 2礼券
			payTypeTV.setText("铃铛支付");		
		}else if("1".equals(payType)){
			payTypeTV.setText("礼品卡支付");	
		}else if("2".equals(payType)){
			payTypeTV.setText("礼券支付");	
		}
		((TextView)findViewById(R.id.pay_money_ebook_tv)).setText("￥"+(new DecimalFormat("#0.00")).format((float)payable/100));
        new RecommendBooksView(this, rootLayout, "", 3).init();
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		findViewById(R.id.to_store_tv).setOnClickListener(clickListener);
		findViewById(R.id.to_shelfbook_tv).setOnClickListener(clickListener);
        // The server notice later replaces the red text set above, or the built-in text if the
        // request fails.
        BlockContainHtmlTagRequest request = new BlockContainHtmlTagRequest(handler, "pay_successd_msg");
		sendRequest(request);
	}
	
    /**
     * A static class with a weak reference, so queued messages do not keep a destroyed activity
     * alive; such messages are dropped when the reference is cleared.
     */
    private final static class ResultHandler extends Handler {
    	private final WeakReference<StoreEbookPaySuccessActivity> activityRef;
    	ResultHandler(StoreEbookPaySuccessActivity ebookPaySuccessActivity) {
			this.activityRef = new WeakReference<StoreEbookPaySuccessActivity>(ebookPaySuccessActivity);
		}

        @Override
		public final void handleMessage(Message msg) {
        	StoreEbookPaySuccessActivity activity = activityRef.get();
        	if (null != activity) {
				switch (msg.what) {
					// Success: the block text is shown if it is a String, otherwise an empty
					// string selects the built-in notice.
					case 101: {	//温馨提示
		        		RequestResult requestResult = null;
		        		if (null != msg.obj && msg.obj instanceof RequestResult) {
		        			String msgStr = null;
		        			requestResult = (RequestResult) msg.obj;
		        			if (null != requestResult && "block".equals(requestResult.getAction())) {
		        				msgStr = (null != requestResult && requestResult.getResult() instanceof String ? (String) requestResult.getResult() : "");
		        				activity.setWarmPrompt(msgStr);
		        			}
		        		}
		    		}
		    		break;
					// Failure: the built-in notice is shown, but only when the result carries the
					// "block" action.
					case 102: {	//获取失败时显示默认提示
						RequestResult requestResult = null;
						if (null != msg.obj && msg.obj instanceof RequestResult) {
							requestResult = (RequestResult) msg.obj;
							if (null != requestResult && "block".equals(requestResult.getAction())) {
								activity.setWarmPrompt("");
							}
						}
					}
		    		break;
					default:
						break;
				}
        	}
        }
    }
    
    /**
     * Empty or null input falls back to a fixed red notice. Either way the text is parsed as HTML,
     * so server markup such as font colours is rendered.
     */
    private void setWarmPrompt(String warnPromptStr) {
    	warnPromptStr = TextUtils.isEmpty(warnPromptStr) ? "<font color=red>" +
				"重要提示：书香阅读不会以订单异常、退款等情况为由，要求您点击任何链接进行退款。" +
				"</font>" : warnPromptStr;
        ((TextView)findViewById(R.id.warm_prompt_msg_tv)).setText(Html.fromHtml(warnPromptStr));
    }
    
    @Override
    protected void onDestroyImpl() {
	    
    }
    
    /**
     * Does nothing for an empty list or when the first book has no author pen name. Each book is
     * marked media type 2 before the shelf lookup.
     */
    final void startDownloads(){
		if(dataList == null || dataList.size() == 0 || TextUtils.isEmpty(dataList.get(0).getAuthorPenname())){
			return;
		}
		for (StoreEBook storeEBook : dataList) {
			storeEBook.setMediaType(2);
			// A book already on the shelf and finished, with a qualifying try/full state, is
			// upgraded through updateBorrowBookToFull instead of being downloaded again.
			ShelfBook shelfBook = ShelfManager.getInstance(context).getShelfBookFromList(storeEBook.getMediaId());
			if (shelfBook != null){
				if (shelfBook.getBookFinish() == 1){
					if ((shelfBook.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL && shelfBook.getTryOrFull() == ShelfBook.TryOrFull.FULL)
							|| shelfBook.getTryOrFull() == ShelfBook.TryOrFull.MONTH_FULL || shelfBook.getTryOrFull() == ShelfBook.TryOrFull.GIFT_FULL){
						StoreEbookDetailHandle.updateBorrowBookToFull(this, storeEBook, handler);
						continue;
					}
				}
			}
			StoreEbookDetailHandle.dealDownload(context, storeEBook, 2);
		}
	}
    
    @Override
    public void finish() {
    	// Every close, including back and the buttons' paths through finish, returns RESULT_OK to
    	// a caller that used startActivityForResult.
    	setResult(RESULT_OK);
    	super.finish();
    }

	/**
	 * Does nothing for a null activity or an empty book list. A requestCode above zero opens the
	 * screen for a result, and zero or below starts it plainly.
	 */
	public static void launch(final Activity activity, final String orderId, final int payable, final String payType, final ArrayList<StoreEBook> dataList, int requestCode) {
		if (null != activity && null != dataList && dataList.size() != 0) {
			Intent intent = new Intent(activity, StoreEbookPaySuccessActivity.class);
			intent.putExtra("order_id", orderId);
			intent.putExtra("payable", payable);
			intent.putExtra("pay_type", payType);
			intent.putExtra("data_list", dataList);
			if (requestCode > 0) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}
		}
	}
}
