/*
 * Shows a reading plan that the user has not yet joined and lets them join it, buy it or enter it.
 * launch passes the plan id, and onCreateImpl requests the plan detail behind a loading view.
 * onSuccess stores the plan, then fills in the summary, one row per book and the action button. A
 * button tap, depending on the plan's flags, shows a toast, opens the plan, sends a free-join
 * request or starts the buy flow with request code 100. A successful free join, a join failure
 * with error code 70100 or a buy result of RESULT_OK all open PlanDetailActivity, broadcast a
 * plan-list refresh, set RESULT_OK and finish.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.request.JoinFreeReadPlanRequest;
import com.dangdang.reader.request.ReadPlanDetailRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.AngleImageView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲解：阅读计划详情(未加入此计划的)
 *
 */
public class UnJoinPlanDetailActivity extends BaseReaderActivity implements View.OnClickListener
{
    /**
     * Passed to PlanBuyHelper and matched in onActivityResult to detect a completed purchase.
     */
    private final int REQ_CODE_READ_PLAN_BUY = 100;
    /**
     * Null until a detail response carries a plan. The join button gets this screen as its click
     * listener only after plan is set, so the buy_plan_tv case in onClick reads plan without
     * checking it.
     */
    private ReaderPlan plan;
    private String     planId;

    private RelativeLayout rootLayout;
    private ScrollView     scrollView;

    /**
     * Does nothing for a null activity or an empty plan id; a negative requestCode starts the
     * screen without expecting a result.
     */
    public static void launch(Activity activity, String planId, int requestCode)
    {
        if (activity == null || TextUtils.isEmpty(planId))
        {
            return;
        }
        Intent intent = new Intent(activity, UnJoinPlanDetailActivity.class);
        intent.putExtra("extra_plan_id", planId);
        if (requestCode >= 0)
        {
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.unjoin_plan_detail);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        initTitleBar(R.id.title_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ((TextView) findViewById(R.id.common_title)).setText("读书计划");
        findViewById(R.id.common_back).setOnClickListener(this);
        planId = getIntent().getStringExtra("extra_plan_id");

        loadPlanDetail();
    }

    private void loadPlanDetail()
    {
        // The loading view stays until onSuccess or onFail hides it.
        showGifLoadingByUi(rootLayout, -1);
        ReadPlanDetailRequest request = new ReadPlanDetailRequest(planId,0l, handler);
        sendRequest(request);
    }

    @Override
    public void onFail(Message msg)
    {
        super.onFail(msg);
        hideGifLoadingByUi();
        if (msg.obj != null && msg.obj instanceof RequestResult){
			RequestResult requestResult = (RequestResult) msg.obj;
			String action = requestResult.getAction();
			if ("readPlanDetail".equals(action))
			{
				// The error view appears only if no plan has been shown yet, so a failed reload
				// keeps the content already on screen.
				if (plan == null)
				{
					showErrorView(rootLayout, requestResult);
				}
			}
			else if ("joinFreeReadPlan".equals(action))
			{
				if (requestResult.getExpCode() != null && "70100".equals(requestResult.getExpCode().errorCode))
				{
					// 错误码为70100时直接进入计划
					enterJoinedPlan();
				}
				else
				{
					// If the server gives no message, a default "join failed" text is used.
					String errorMsg = "加入计划失败";
					if (requestResult.getExpCode() != null && !TextUtils.isEmpty(requestResult.getExpCode().errorMessage))
					{
						errorMsg = requestResult.getExpCode().errorMessage;
					}
					showToast(errorMsg);
				}
			}
		}
    }

    @Override
    protected void onRetryClick()
    {
        super.onRetryClick();
        // Retry repeats the same detail request.
        loadPlanDetail();
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public void onSuccess(Message msg)
    {
        super.onSuccess(msg);
        hideGifLoadingByUi();
        if (msg.obj != null && msg.obj instanceof RequestResult)
        {
            RequestResult rr = (RequestResult) msg.obj;
            String action = rr.getAction();
            if ("readPlanDetail".equals(action))
            {
                // A null result skips all view filling and leaves the join button as it was.
                plan = (ReaderPlan) rr.getResult();
                if (plan != null)
                {
                    scrollView.setVisibility(View.VISIBLE);
                    findViewById(R.id.recommend_plan_detail_title).setOnClickListener(this);
                    // 读书计划概要信息展示部分
                    AngleImageView detailCoverIv = (AngleImageView) findViewById(R.id.recommend_plan_detail_cover_iv);
                    ImageManager.getInstance().dislayImage("", detailCoverIv, R.drawable.bg_rp_plan_detail);
                    ((TextView) findViewById(R.id.recommend_plan_detail_name_tv)).setText(plan.getName());
                    TextView tv = (TextView) findViewById(R.id.recommend_plan_detail_desc_tv);
                    tv.setMaxLines(2);
                    tv.setText(plan.getDesc());
                    tv = (TextView) findViewById(R.id.recommend_plan_detail_days_tv);
                    tv.setText("预计" + plan.getTotalFinishTime() + "天读完");
                    tv = (TextView) findViewById(R.id.recommend_plan_detail_book_count_tv);
                    // The book count shows whenever the list is non-null, so an empty list shows
                    // "0 books".
                    if (plan.getTrainings() != null )
                    {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("(共" + plan.getTrainings().size() + "本书)");
                    }
                    else
                    {
                        tv.setVisibility(View.GONE);
                    }
                    tv = (TextView) findViewById(R.id.recommend_plan_detail_original_price_tv);

                    // The crossed-out original price is hidden when it is 0 or equal to the plan
                    // price; otherwise it is drawn with a strike-through.
                    if (plan.getOriginPrice() == 0 || plan.getOriginPrice() == plan.getPlanPrice())
                    {
                        tv.setVisibility(View.GONE);
                    }
                    else
                    {
                        tv.getPaint().setAntiAlias(true);
                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv.setText("原价：￥" + Utils.getFormatPrice(plan.getOriginPrice()));
                    }
                    tv = (TextView) findViewById(R.id.recommend_plan_detail_sale_price_tv);
                    // The isFree flag decides the label, whatever price the plan carries.
                    if (plan.getIsFree() == 1)
                    {// 免费
                        tv.setText("计划价：免费");
                    }
                    else
                    {
                        tv.setText("计划价：￥" + Utils.getFormatPrice(plan.getPlanPrice()));
                    }
                    LinearLayout bookContentLL = (LinearLayout) findViewById(R.id.recommend_plan_detail_book_ll);
                    // 读书计划包含书籍信息展示部分
                    if (plan.getTrainings() == null || plan.getTrainings().size() == 0)
                    {
                        bookContentLL.setVisibility(View.GONE);
                    }
                    else
                    {
                        bookContentLL.setVisibility(View.VISIBLE);
                        // Old rows are removed first, so a second detail response does not add
                        // duplicate book rows.
                        bookContentLL.removeAllViews();
                        for (int i = 0; i < plan.getTrainings().size(); i++)
                        {
                            Training training = plan.getTrainings().get(i);
                            View bookItem = View.inflate(this, R.layout.rp_recommend_plan_list_item_book_horizontal, null);
                            // Each row gets its own listener bound to that row's training.
                            bookItem.setOnClickListener(new UnJoinTrainingClickListener(this, training));
                            ImageView book_cover_iv = (ImageView) bookItem.findViewById(R.id.book_cover_iv);
                            String cover = training.getCoverPic();
                            cover = ImageConfig.getBookCoverBySize(cover, "168X240");
                            ImageManager.getInstance().dislayImage(cover, book_cover_iv, R.drawable.default_cover);
                            ((TextView) bookItem.findViewById(R.id.book_name_tv)).setText(training.getTitle());
                            ((TextView) bookItem.findViewById(R.id.book_author_tv)).setText(training.getAuthorName());
                            // 价格
                            TextView book_price_tv = (TextView) bookItem.findViewById(R.id.book_price_tv);
                            // A training price of 0 is shown as free.
                            if (training.getTrainingPrice() == 0)
                            {// 免费
                                book_price_tv.setText("价格：免费");
                            }
                            else
                            {
                                book_price_tv.setText("价格：￥" + Utils.getFormatPrice(training.getTrainingPrice()));
                            }
                            // 该书具体计划概要
                            TextView days_tv = (TextView) bookItem.findViewById(R.id.days_tv);
							CharSequence charSequence = "";
							if (training == null) {
								charSequence = "";
							} else {
								List<Object> spanList = new ArrayList<Object>();
								// The day count and the daily minutes are each wrapped in "**".
								// One red span is added for each wrapped part, in the same order,
								// and colorToText gets the text, the span list and the "**"
								// marker.
								String pre = "预计" + "**" + training.getTotalFinishTime()
										+ "**" + "天读完";
								spanList.add(new ForegroundColorSpan(context
										.getResources().getColor(
												R.color.red_ff4e4e)));
								String mid = "      每天" + "**"
										+ training.getDayMinute() + "**"
										+ "分钟";
								spanList.add(new ForegroundColorSpan(context
										.getResources().getColor(
												R.color.red_ff4e4e)));
								charSequence = StringUtil.colorToText(pre + mid,
										spanList, "**");
							}
							days_tv.setText(charSequence);

                            TextView desc_tv  = (TextView) bookItem.findViewById(R.id.desc_tv);
                            desc_tv.setMaxLines(2);
                            desc_tv.setText(training.getDescs());
                            bookContentLL.addView(bookItem);
                        }
                    }
                }
                // 判断这个计划的状态
                if (plan != null)
                {
                    TextView joinPlanTv = (TextView) findViewById(R.id.buy_plan_tv);
                    joinPlanTv.setVisibility(View.VISIBLE);
                    joinPlanTv.setOnClickListener(this);
                    // A userPlanStatus of 1 labels the button "enter plan"; otherwise the isFree
                    // flag picks "join free" or "buy plan".
                    if (plan.getUserPlanStatus() == 1)
                    {
                        joinPlanTv.setText("进入计划");
                    }
                    else
                    {
                        if (plan.getIsFree() == 1)
                        {// 免费
                            joinPlanTv.setText("免费参与");
                        }
                        else
                        {
                            joinPlanTv.setText("购买计划");
                        }
                    }
                }
            }
            else if ("joinFreeReadPlan".equals(action))
            {
            	enterJoinedPlan();
            }
        }
    }

	/**
	 * Opens the joined plan and broadcasts a plan-list refresh. RESULT_OK tells the caller that
	 * the plan is now joined, and finishing removes this screen from the back stack.
	 */
	private void enterJoinedPlan()
    {
	    PlanDetailActivity.launch(this, plan.getPlanId(), -1);
	    ReadPlanManager.sendRefreshReadPlanListBroadcast(this);
	    setResult(RESULT_OK);
	    finish();
    }

    @Override
    protected void onDestroyImpl()
    {
    }

    @Override
    public void onClick(View v)
    {
    	// Returns early when ClickUtil reports a too-fast repeat tap, so a quick double tap does
    	// not send the join request twice.
    	if (ClickUtil.checkFastClick())
    	{
    		return;
    	}
        switch (v.getId())
        {
            case R.id.common_back:
                finish();
                break;
            case R.id.buy_plan_tv:
				// A quit status of 1 blocks the button with a toast; it is checked before the
				// joined status, so it wins even for a plan the user has already joined.
				if (plan.getIsQuitPlanStatus() == 1) {
					UiUtil.showToast(context, getString(R.string.rp_cannot_join_toast));
					return;
				}
                // An already-joined plan is opened without finishing this screen or setting a
                // result, unlike the join and buy paths.
                if(plan.getUserPlanStatus() == 1)
                {
                    //已经加入了的直接进入计划详情
                    PlanDetailActivity.launch(this, plan.getPlanId(), -1);
                    return;
                }
                if (plan.getIsFree() == 1)
                {// 免费
                    if (plan != null)
                    {
                        showGifLoadingByUi(rootLayout, -1);
                        // The reply comes back through onSuccess or onFail under the action
                        // "joinFreeReadPlan".
                        sendRequest(new JoinFreeReadPlanRequest(plan.getPlanId(), handler));
                    }
                }
                else
                {
					if (plan != null) {
						// PlanBuyHelper runs the paid flow; when it ends, the purchase result
						// comes back to onActivityResult under REQ_CODE_READ_PLAN_BUY.
						PlanBuyHelper helper = new PlanBuyHelper(
								UnJoinPlanDetailActivity.this, rootLayout,
								plan, REQ_CODE_READ_PLAN_BUY);
						helper.dealBuy();
					}
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK for the buy request code counts as a purchase; every result is still
        // passed on to super.
        if (requestCode == REQ_CODE_READ_PLAN_BUY && resultCode == RESULT_OK)
        {
            dealBuySuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    /**
     * Does the same as enterJoinedPlan after a purchase: opens the plan, sets RESULT_OK,
     * broadcasts the refresh and finishes.
     */
    public void dealBuySuccess()
	{
		PlanDetailActivity.launch(UnJoinPlanDetailActivity.this,plan.getPlanId(), -1);
		setResult(RESULT_OK);
		ReadPlanManager.sendRefreshReadPlanListBroadcast(UnJoinPlanDetailActivity.this);
		finish();
	}
}
