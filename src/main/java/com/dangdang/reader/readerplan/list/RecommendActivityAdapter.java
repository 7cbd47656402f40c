/*
 * Backs a list whose first row holds the reader plan's training cards, plus an optional card for
 * the user's own plan activity, and whose later rows show recommended read activities or, when
 * there are none, comment floors. Callers push the plan, article, activity list, comment list,
 * selected calendar day and the first flag through setters, and getView reads that shared state on
 * each bind. The selected day becomes a day offset that switches each training card between
 * today's progress and a projected progress. computeWillFinishRates produces that projection by
 * writing a future rate into the plan's Training objects.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.bar.view.ItemReadActivitySimpleView;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.domain.PlanCalendarDateDomain;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingJoinUser;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.WeekCalendarView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Relies on the inherited context and inflater fields; the constructor assigns inflater, and
 * getView(position, convertView) is the row hook this adapter overrides.
 */
public final class RecommendActivityAdapter extends ShelfBaseAdapter {
	/**
	 * Square thumbnail size shared by all comment images; the margin variant gives the second and
	 * third image a 5dp gap from the one before.
	 */
	private LinearLayout.LayoutParams imageParams;
	private LinearLayout.LayoutParams imageParamsWithMargin;
	private List<ReadActivityInfo> activityList;
	private List<CommentFloor> commentFloors;
	ArticleInfo articleInfo;
	/**
	 * Must be set before row 0 is bound, because getView reads plan.getTrainings() without a null
	 * check.
	 */
	ReaderPlan plan;
	private WeekCalendarView.CalendarDay selectedDate;
	/**
	 * While true, row 0 keeps the new-activity entry hidden even when there are no activities and
	 * no own article.
	 */
	private boolean first = true;

	// 从点击的图片位置打开大图浏览
	static void launchImageSwitch(RecommendActivityAdapter adapter, View view, String[] urls, String url) {
		// Fills rect with the tapped view's on-screen bounds and passes them, with the full URL
		// array and the tapped URL, to the image switch launcher.
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		LaunchUtils.launchImageSwitchActivity(adapter.context, urls, url, rect);
	}

	public RecommendActivityAdapter(Context context) {
		super(context, RecommendActivityAdapter.class.getSimpleName());
		// Fits three square thumbnails across the screen after 75dp of padding; for example, with
		// a 1080px display and 75dp equal to 225px, each side is (1080 - 225) / 3 = 285px.
		int size = (DeviceUtil.getInstance(context).getDisplayWidth() - UiUtil.dip2px(context, 75)) / 3;
		imageParams = new LinearLayout.LayoutParams(size, size);
		imageParamsWithMargin = new LinearLayout.LayoutParams(size, size);
		imageParamsWithMargin.leftMargin = UiUtil.dip2px(context, 5);
		inflater = LayoutInflater.from(context);
	}
	public void setReaderPlan(ReaderPlan plan){
		this.plan = plan;
	}
	public void setArticleInfo(ArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}

	public void setActivityList(List<ReadActivityInfo> activityList) {
		this.activityList = activityList;
	}

	public void setActivityCommentList(List<CommentFloor> commentList) {
		this.commentFloors = commentList;
	}

	public void setFirst(boolean isFirst) {
		this.first = isFirst;
	}

	public void setSelectDate(WeekCalendarView.CalendarDay selectDate) {
		this.selectedDate = selectDate;
	}

	/**
	 * Returns 0 for no selection or for today, which callers treat as the today mode. Any other
	 * date gives a nonzero count derived from the gap between the selected date's millis and the
	 * current time. The selected day's tag must be a PlanCalendarDateDomain, or the cast fails.
	 */
	private int getSelectedDayOffset() {
		int dayOffset = 0;
		if (selectedDate != null && !WeekCalendarView.CalendarDay.isToday(selectedDate)) {
			Calendar c = Calendar.getInstance();
			PlanCalendarDateDomain currSelectDate = (PlanCalendarDateDomain) selectedDate.tag;
			long selectTimeInMillis = currSelectDate.getTimeMillis();
			long today = c.getTimeInMillis();
			int dayMs = 60 * 60 * 1000 * 24; // 一天毫秒数
			// Integer division truncates toward zero. If the selected date is tomorrow at midnight
			// and it is now noon, the gap is 12h, so (12h + 24h) / 24h = 1, plus 1 gives 2. If it
			// is yesterday at midnight, the gap is -36h, so (-36h + 24h) / 24h = 0, plus 1 gives
			// 1.
			dayOffset = (int) ((selectTimeInMillis - today + dayMs) / dayMs) + 1;
		}
		return dayOffset;
	}

	/**
	 * One header row comes first, then the items. A non-empty activityList takes priority over
	 * commentFloors, and when both are empty or null only the header row remains.
	 */
	public int getCount() {
		if (activityList != null && activityList.size() > 0)
			return activityList.size() + 1;

		if (commentFloors != null && commentFloors.size() > 0)
			return commentFloors.size() + 1;


		return 1;
	}

	/**
	 * Position 0 is the header, so items are offset by one. With three activities, position 3
	 * returns activityList.get(2).
	 */
	public Object getItem(int position) {
		if (position == 0)
			return null;

		if (activityList != null && activityList.size() > 0)
			return activityList.get(position - 1);

		if (commentFloors != null && commentFloors.size() > 0)
			return commentFloors.get(position - 1);


		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the views of the single row layout that every position uses; getView shows or hides
	 * its sections per position instead of using separate view types.
	 */
	private final static class ViewHolder {
		LinearLayout trainingLl;//训练项目
		TextView recomTv;
		TextView moreTv;
		TextView newActivityTv;
		View commentListItem;
		BarHostNameView commentName;
		View commentFloor;
		TextView commentContent;
		LinearLayout imagesLl;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		HeaderView commentHead;
		TextView commentTime;
		LinearLayout replyContainer;
		TextView reportTv;
		TextView deleteTv;
		TextView topTv;
		ImageView topIv;
		TextView wonderfulTv;
		ImageView wonderfulIv;
		ItemReadActivitySimpleView moduleLayout;
	}

	/**
	 * Builds or reuses the shared row layout, then fills it in one of three ways. Row 0 rebuilds
	 * the training cards from scratch on each bind. Later rows show either an activity module or
	 * one comment floor. Every visibility is set on each bind because a recycled view may carry
	 * state from another position.
	 */
	@Override
	protected View getView(int position, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Listeners are attached only here, once per inflated view. itemClickListener is
			// already assigned at this point because field initializers run before the constructor
			// body.
			convertView = View.inflate(context, R.layout.item_recommend_readactivity, null);
			viewHolder = new ViewHolder();
			viewHolder.trainingLl = (LinearLayout) convertView.findViewById(R.id.training_ll);
			viewHolder.recomTv = (TextView) convertView.findViewById(R.id.recom_tv);
			viewHolder.moduleLayout = (ItemReadActivitySimpleView) convertView.findViewById(R.id.readactivity_item_module_layout);
			viewHolder.moduleLayout.setBackgroundResource(R.color.white);
			viewHolder.newActivityTv = (TextView) convertView.findViewById(R.id.new_readactivity);
			viewHolder.newActivityTv.setOnClickListener(itemClickListener);
			viewHolder.commentListItem = convertView.findViewById(R.id.view_bar_comment_list_item);
			viewHolder.moreTv = (TextView) convertView.findViewById(R.id.more_tv);
			viewHolder.commentName = (BarHostNameView) convertView.findViewById(R.id.comment_name_tv);
			viewHolder.commentName.setOnClickListener(itemClickListener);
			viewHolder.commentFloor = convertView.findViewById(R.id.comment_floor);
			viewHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_content_tv);
			viewHolder.imagesLl = (LinearLayout) convertView.findViewById(R.id.images_ll);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image_1);
			// Only the first image goes without a left margin, so the three thumbnails line up
			// with gaps between them.
			viewHolder.image1.setLayoutParams(imageParams);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image_2);
			viewHolder.image2.setLayoutParams(imageParamsWithMargin);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image_3);
			viewHolder.image3.setLayoutParams(imageParamsWithMargin);
			viewHolder.image1.setOnClickListener(itemClickListener);
			viewHolder.image2.setOnClickListener(itemClickListener);
			viewHolder.image3.setOnClickListener(itemClickListener);
			viewHolder.commentHead = (HeaderView) convertView.findViewById(R.id.comment_head_iv);
			viewHolder.commentHead.setOnClickListener(itemClickListener);
			viewHolder.commentTime = (TextView) convertView.findViewById(R.id.comment_time_tv);
			viewHolder.replyContainer = (LinearLayout) convertView.findViewById(R.id.view_article_reply_container);
			viewHolder.reportTv = (TextView) convertView.findViewById(R.id.comment_report_tv);
			viewHolder.deleteTv = (TextView) convertView.findViewById(R.id.comment_delete_tv);
			viewHolder.topTv = (TextView) convertView.findViewById(R.id.comment_top_tv);
			viewHolder.wonderfulTv = (TextView) convertView.findViewById(R.id.comment_wonderful_tv);
			viewHolder.topIv = (ImageView) convertView.findViewById(R.id.top_iv);
			viewHolder.wonderfulIv = (ImageView) convertView.findViewById(R.id.wonderful_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//训练项目
		if(position==0) {

			viewHolder.trainingLl.setVisibility(View.VISIBLE);
			// A recycled row still holds the cards from its last bind. Without clearing them, the
			// cards would pile up on each rebind.
			viewHolder.trainingLl.removeAllViews();

			if (plan.getTrainings() != null && plan.getTrainings().size() > 0) {
				for (int i = 0; i < plan.getTrainings().size(); i++) {
					Training training = plan.getTrainings().get(i);
					LinearLayout trainingDetailLl = viewHolder.trainingLl;
					// Each training card is inflated fresh, so no listener or visibility from an
					// earlier bind carries over to it.
					View trainingItemView = View.inflate(context, R.layout.rp_plan_detail_training_list_item, null);
					RelativeLayout itemReadRl = ((RelativeLayout) trainingItemView.findViewById(R.id.read_rl));
					itemReadRl.setOnClickListener(new PlanDetailReadClickListener(this, training));
					ImageView itemBookCoverIv = ((ImageView) trainingItemView.findViewById(R.id.book_cover_iv));
					TextView itemBookNameTv = ((TextView) trainingItemView.findViewById(R.id.book_name_tv));
					TextView itemTodayNeedFinishPercentTv = ((TextView) trainingItemView.findViewById(R.id.today_need_finish_percent_tv));
					TextView itemReadTv = ((TextView) trainingItemView.findViewById(R.id.read_tv));
					TextView itemTotalFinishPercentTv = ((TextView) trainingItemView.findViewById(R.id.total_finish_percent_tv));
					TextView itemTodayFinishPercentTv = ((TextView) trainingItemView.findViewById(R.id.today_finish_percent_tv));
					TextView itemDayRankTv = ((TextView) trainingItemView.findViewById(R.id.today_day_rank_tv));
					ProgressBar progressBar = ((ProgressBar) trainingItemView.findViewById(R.id.pb));
					itemBookCoverIv.setOnClickListener(new TrainingEBookClickListener(this, training));
					//图片
					String currImgPath = ImageConfig.getBookCoverBySize(training.getCoverPic(), "168X240");
					ImageManager.getInstance().dislayImage(currImgPath, itemBookCoverIv, R.drawable.default_cover);

					//书名
					itemBookNameTv.setMaxLines(2);
					itemBookNameTv.setText(training.getTitle());
					itemBookNameTv.setOnClickListener(new TrainingEBookDetailClickListener(this, training));
					// While downloading, the read label gets no click listener; because the card
					// is new, there is no old listener left on it.
					if (training.isDownloading()) {
						itemReadTv.setText("下载中...");
					} else {
						itemReadTv.setText("阅读");
						//阅读
						itemReadTv.setOnClickListener(new PlanReadClickListener(this, training));
					}
					//今日需完成度
					itemTodayNeedFinishPercentTv.setText(getTodayNeedFinishForgetPercentStr(training));
					String dayRankText = null;
					itemDayRankTv.setVisibility(View.VISIBLE);
					int dayRank = training.getDayRank();
					// A rank of zero or less shows the unread icon with plain text; a positive
					// rank gets the red icon and a styled number.
					if (dayRank <= 0) {
						Drawable drawable = context.getResources().getDrawable(R.drawable.icon_day_training_unread);
						itemDayRankTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						dayRankText = "本周尚未开始阅读";
						itemDayRankTv.setText(dayRankText);
					} else {
						Drawable drawable = context.getResources().getDrawable(R.drawable.icon_rank_red);
						itemDayRankTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						dayRankText = "本周排名第" + dayRank + "名";
						SpannableString ss = new SpannableString(dayRankText);
						// 设置字体大小
						int startIndex = 5;
						ss.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 15)), startIndex, dayRankText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 设置字体前景色
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6060")), startIndex, dayRankText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						itemDayRankTv.setText(ss);
					}
					//进度条
					progressBar.setMax(100);
					float totalFinishRate = training.getTotalFinishRate();
					float totalFinishRatePercent = toPercent(totalFinishRate);
					progressBar.setProgress((int) totalFinishRatePercent);
					// An exact float compare against 1 marks a fully read training. Such a card
					// shows 100%, hides the today rows and the rank, and hides the read button for
					// any day other than today.
					if (training.getTotalFinishRate() == 1f) {
						itemTotalFinishPercentTv.setText("总进度100%");
						progressBar.setSecondaryProgress((int) toPercent(totalFinishRate));
						itemTodayNeedFinishPercentTv.setVisibility(View.VISIBLE);
						itemTodayFinishPercentTv.setVisibility(View.GONE);
						itemDayRankTv.setVisibility(View.GONE);
						if (getSelectedDayOffset() != 0) {
							itemReadTv.setVisibility(View.GONE);
						}

					} else {
						//未选中今天
						if (getSelectedDayOffset() != 0 && training.getTrainingStatus() != 2) {
							// Runs again for every card in the loop and writes willFinishRate into
							// all non-status-2 trainings of the plan. Because it resets from
							// totalFinishRate each time, repeated calls give the same result.
							computeWillFinishRates(getSelectedDayOffset());//计算至所选日期前一天预计完成的总进度
							itemDayRankTv.setVisibility(View.GONE);
							itemTodayFinishPercentTv.setVisibility(View.GONE);
							itemTodayNeedFinishPercentTv.setVisibility(View.VISIBLE);
							float willFinishRate = training.getWillFinishRate();
							float willFinishRatePercent = toPercent(willFinishRate);
							// Keeps the projection from ever showing less than the progress
							// already reached.
							float realWillFinishRatePercent = willFinishRatePercent < totalFinishRatePercent ? totalFinishRatePercent : willFinishRatePercent;
							itemTodayFinishPercentTv.setVisibility(View.GONE);
							itemTodayNeedFinishPercentTv.setVisibility(View.VISIBLE);
							// Float concatenation prints one decimal, for example "45.6".
							itemTotalFinishPercentTv.setText("总进度将达到" + (realWillFinishRatePercent) + "%");
							progressBar.setSecondaryProgress((int) realWillFinishRatePercent);
							itemReadTv.setVisibility(View.GONE);
						} else {
							itemTotalFinishPercentTv.setText("总进度" + totalFinishRatePercent + "%");
							progressBar.setSecondaryProgress((int) totalFinishRatePercent);
							itemTodayNeedFinishPercentTv.setVisibility(View.GONE);
							itemTodayFinishPercentTv.setVisibility(View.GONE);

							if (getSelectedDayOffset() == 0) {
								itemTodayFinishPercentTv.setVisibility(View.VISIBLE);
								// Remaining share of today's goal. With a daily target of 0.10 and
								// 0.04 read today, 0.06 remains; 0.06 / 0.10 = 0.6, so the text
								// shows 60.0%.
								float todayFinishRate = training.getDailyTargetFinishRate() - training.getTodayFinishRate();
								if (todayFinishRate > 0) {
									float todayFinishRatePercent = toPercent(todayFinishRate / training.getDailyTargetFinishRate());
									// A ratio of 1 or more means nothing has been read today. The
									// text is left empty when there is no rank, since the rank row
									// already says reading has not started.
									if (todayFinishRate / training.getDailyTargetFinishRate() >= 1) {
										if (dayRank <= 0) {
											itemTodayFinishPercentTv.setText("");
										} else {
											itemTodayFinishPercentTv.setText("今日尚未开始");
										}
									} else {
										itemTodayFinishPercentTv.setText("距离今日目标还剩" + todayFinishRatePercent + "%");
									}
								} else {
									itemTodayFinishPercentTv.setText("今日目标已完成");
								}

							}
							// Runs after the today branch, so for status 2 it overrides the
							// visibilities set above.
							if (training.getTrainingStatus() == 2) {
								itemTodayNeedFinishPercentTv.setVisibility(View.VISIBLE);
								itemTodayFinishPercentTv.setVisibility(View.GONE);
								itemDayRankTv.setVisibility(View.GONE);
								if (getSelectedDayOffset() != 0) {
									itemReadTv.setVisibility(View.GONE);
								}
							}
						}
					}
					View joinUserRl = trainingItemView.findViewById(R.id.join_user_rl);
					TextView joinUserCountTv = (TextView) trainingItemView.findViewById(R.id.join_user_count_tv);
					LinearLayout joinUserLl = (LinearLayout) trainingItemView.findViewById(R.id.join_user_ll);
					// The listener receives the card's index in plan.getTrainings(), not a user
					// position.
					joinUserRl.setOnClickListener(new PlanNewsClickListener(this, i));
					joinUserCountTv.setText(training.getJoinUserCount() + "人在读");
					List<TrainingJoinUser> joinUsers = training.getJoinUsers();
					if (joinUsers != null && joinUsers.size() != 0) {
						joinUserLl.setVisibility(View.VISIBLE);
						joinUserLl.removeAllViews();

						int realCount = joinUsers.size();
						View arrowIv = trainingItemView.findViewById(R.id.right_iv);
						// UNSPECIFIED specs measure the natural width of the count text and the
						// arrow before layout, so their widths are known while the row is built.
						int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						joinUserCountTv.measure(measureSpec, measureHeightSpec);
						int joinUserCountTvWidth = joinUserCountTv.getMeasuredWidth();
						arrowIv.measure(measureSpec, measureHeightSpec);
						int arrowIvWidth = arrowIv.getMeasuredWidth();
						int screenWith = DRUiUtility.getScreenWith();
						int otherLeftWidth = screenWith - joinUserCountTvWidth - arrowIvWidth;
						int headIconWithWidthMargin = UiUtil.dip2px(context, 23);
						//算法：（屏幕宽度-人数TextView宽-箭头宽）/ 头像宽（含margin），超出时只显示能放下的头像
						if(joinUsers.size()>(otherLeftWidth / headIconWithWidthMargin)){
							realCount = otherLeftWidth / headIconWithWidthMargin;
						}
						// Gives each avatar and the more item the same 0.5dp left margin.
						int left = UiUtil.dip2px(context, 0.5f);
						for (int index = 0; index < realCount; index++) {
							TrainingJoinUser trainingJoinUser = joinUsers.get(index);
							View joinUserItemView = View.inflate(context, R.layout.rp_plan_detail_training_join_user_item, null);
							DDImageView headPortraitIv = (DDImageView) joinUserItemView.findViewById(R.id.user_head_portrait_iv);
							ImageManager.getInstance().dislayImage(trainingJoinUser.getCustImg(), headPortraitIv, R.drawable.user_default_circle);
							FrameLayout.LayoutParams joinUserLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							joinUserLp.setMargins(left, 0, 0, 0);
							joinUserItemView.setLayoutParams(joinUserLp);
							joinUserLl.addView(joinUserItemView);
						}

						if (joinUsers.size() > realCount) {
							View joinUserItemView = View.inflate(context, R.layout.rp_plan_detail_training_join_user_more_item, null);
							FrameLayout.LayoutParams joinUserLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							joinUserLp.setMargins(left, 0, 0, 0);
							joinUserItemView.setLayoutParams(joinUserLp);
							joinUserLl.addView(joinUserItemView);
						}

					} else {
						joinUserLl.setVisibility(View.GONE);
					}
					trainingDetailLl.addView(trainingItemView);
				}
			}
			// The own-activity card goes after all the training cards in the same container.
			if (articleInfo != null) {
				View myActivityView = createMyActivityView();
				viewHolder.trainingLl.addView(myActivityView);
			}

			// Requires activityList to be non-null. The new-activity entry appears on row 0 only
			// when there are no activities, no own article, and first has been cleared.
			if (activityList.size() == 0&&articleInfo==null && !first) {
				viewHolder.newActivityTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.newActivityTv.setVisibility(View.GONE);
			}
		}else{
			viewHolder.trainingLl.setVisibility(View.GONE);
		}

		// Both item sections are hidden first so a recycled row never shows the other mode's
		// content.
		viewHolder.moduleLayout.setVisibility(View.GONE);
		viewHolder.commentListItem.setVisibility(View.GONE);


		if (position > 0) {

			// Activity mode has priority and also requires a non-null activityList; commentFloors
			// is read only when this list is empty.
			if (activityList.size() > 0) {
				final ReadActivityInfo readActivityInfo = activityList.get(position - 1);
				viewHolder.moduleLayout.setVisibility(View.VISIBLE);
				viewHolder.moduleLayout.showDatas(readActivityInfo);
				// The recommendation header appears only above the first activity row.
				if (position == 1) {
					viewHolder.recomTv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.recomTv.setVisibility(View.GONE);
				}
				// Positions run from 1 to size, so this puts the new-activity entry under the last
				// activity.
				if (position == activityList.size()) {
					viewHolder.newActivityTv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.newActivityTv.setVisibility(View.GONE);
				}
			}

			// Comment mode needs commentFloors to be non-null. Each floor is drawn from its first
			// CommentInfo only.
			if (activityList.size() == 0 && commentFloors.size() > 0) {
				viewHolder.newActivityTv.setVisibility(View.GONE);
				viewHolder.commentListItem.setVisibility(View.VISIBLE);

				CommentFloor commentFloor = commentFloors.get(position - 1);

				final BarHostNameView commentName = viewHolder.commentName;
				viewHolder.commentListItem.setBackgroundResource(R.color.white);
				CommentInfo commentInfo = commentFloor.getCommentInfos().get(0);
				// Builds a separate header object that joins the comment's image with the author's
				// channel owner value, which is copied only when the comment has user info.
				UserBaseInfo userBaseInfo = new UserBaseInfo();
				userBaseInfo.setCustImg(commentInfo.getCommentImg());
				if (commentInfo.getUserBaseInfo() != null)
					userBaseInfo.setChannelOwner(commentInfo.getUserBaseInfo().getChannelOwner());
				viewHolder.commentHead.setHeader(userBaseInfo);
				// The comment is stored as a tag on the head and on the name so the shared click
				// listener can read which comment was tapped.
				viewHolder.commentHead.setTag(commentInfo);
				commentName.setText(commentInfo.getUserBaseInfo());
				commentName.setTag(commentInfo);
				viewHolder.commentContent.setText(commentInfo.getContent());
				// Keeps the content text from taking clicks or focus inside the row.
				viewHolder.commentContent.setClickable(false);
				viewHolder.commentContent.setFocusable(false);
				viewHolder.commentContent.setFocusableInTouchMode(false);
				viewHolder.commentTime.setText(StringParseUtil.getFormatTime(commentInfo.getCreateDate()));

				viewHolder.replyContainer.setVisibility(View.GONE);
				viewHolder.reportTv.setVisibility(View.GONE);
				viewHolder.deleteTv.setVisibility(View.GONE);

				if (!StringUtil.isEmpty(commentInfo.getImagesUrls())) {
					String imagesUrls = commentInfo.getImagesUrls();
					// A URL string made only of separators splits to an empty array, which the
					// length check turns into hidden images. Only the first three URLs get
					// thumbnails, but each thumbnail keeps the whole array in tag_1 and its own
					// URL in tag_2 for launchImageSwitch.
					String[] urls = imagesUrls.split(";");
					if (urls.length > 0) {
						viewHolder.image1.setVisibility(View.VISIBLE);
						viewHolder.image1.setTag(R.id.tag_1, urls);
						viewHolder.image1.setTag(R.id.tag_2, urls[0]);
						// Loads the form of the URL returned by getBarThumbUrl, with
						// default_digest_pic as the fallback drawable.
						ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(urls[0]), viewHolder.image1, R.drawable.default_digest_pic);
					} else {
						viewHolder.image1.setVisibility(View.GONE);
					}

					if (urls.length > 1) {
						viewHolder.image2.setVisibility(View.VISIBLE);
						viewHolder.image2.setTag(R.id.tag_1, urls);
						viewHolder.image2.setTag(R.id.tag_2, urls[1]);
						ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(urls[1]), viewHolder.image2, R.drawable.default_digest_pic);
					} else {
						viewHolder.image2.setVisibility(View.GONE);
					}

					if (urls.length > 2) {
						viewHolder.image3.setVisibility(View.VISIBLE);
						viewHolder.image3.setTag(R.id.tag_1, urls);
						viewHolder.image3.setTag(R.id.tag_2, urls[2]);
						ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(urls[2]), viewHolder.image3, R.drawable.default_digest_pic);
					} else {
						viewHolder.image3.setVisibility(View.GONE);
					}

				} else {
					viewHolder.image1.setVisibility(View.GONE);
					viewHolder.image2.setVisibility(View.GONE);
					viewHolder.image3.setVisibility(View.GONE);
				}

				// The text-style top and wonderful markers are always hidden here; only the icon
				// versions react to the flags.
				viewHolder.topTv.setVisibility(View.GONE);
				viewHolder.wonderfulTv.setVisibility(View.GONE);

				if (commentInfo.getIsTop() == 1) {
					viewHolder.topIv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.topIv.setVisibility(View.GONE);
				}

				if (commentInfo.getIsWonderful() == 1) {
					viewHolder.wonderfulIv.setVisibility(View.VISIBLE);
				} else {
					viewHolder.wonderfulIv.setVisibility(View.GONE);
				}


				// The more link is added only to the last comment row, and only when at least 10
				// floors are loaded.
				if (position == commentFloors.size()) {
					if (commentFloors.size() >= 10) {
						viewHolder.moreTv.setVisibility(View.VISIBLE);
						viewHolder.moreTv.setOnClickListener(new ArticleViewClickListener(this));
					}
				} else {
					viewHolder.moreTv.setVisibility(View.GONE);
				}

			}
		}

		return convertView;
	}

	/**
	 * Turns a 0 to 1 ratio into a percentage rounded half up to one decimal: 0.4567 becomes 45.67,
	 * then 45.7. The rounding works on the exact binary value of the float product, so a value
	 * that prints as x.x5 can round either way.
	 */
	private static float toPercent(float percent) {
		return new BigDecimal(percent * 100).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * One listener instance, tied to this adapter, serves every row's name, head, images and
	 * new-activity entry.
	 */
	private View.OnClickListener itemClickListener = new PlanItemClickListener(this);

	/**
	 * Status 2 returns fixed text. Otherwise the prefix depends on whether today is selected, and
	 * the daily target percent is wrapped in "**" markers. The text, one red color span and the
	 * marker go to StringUtil.colorToText; a target of 0.125 gives "**12.5%**" after the prefix.
	 */
	private CharSequence getTodayNeedFinishForgetPercentStr(Training training) {
		if (training == null)
			return "";
		if (training.getTrainingStatus() == 2) {
			return "已完成";
		}
		StringBuilder sb = new StringBuilder();
		List<ForegroundColorSpan> colorSpans = new ArrayList<>();
		if (getSelectedDayOffset() == 0) {
			sb.append("今日目标：读完");
		} else {
			sb.append("当日预计读完");
		}
		String textSeparator = "**";
		sb.append(textSeparator + (toPercent(training.getDailyTargetFinishRate())) + "%" + textSeparator);
		colorSpans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff6060)));
		return StringUtil.colorToText(sb.toString(), colorSpans, textSeparator);
	}

	/**
	 * Simulates offset - 1 days of reading, starting from each unfinished training's current
	 * total. Each day, every active training gains its daily target divided by the number of
	 * active trainings. An offset of 1 or less changes nothing, so the willFinishRate values from
	 * earlier calls stay in place.
	 */
	private void computeWillFinishRates(int selectedDayOffset) {
		int intervalDay = selectedDayOffset - 1;
		if (intervalDay > 0) {
			ArrayList<Training> trainings = new ArrayList<>();
			for (int i = 0; i < plan.getTrainings().size(); i++) {
				Training training = this.plan.getTrainings().get(i);
				if (training.getTrainingStatus() != 2) {
					trainings.add(training);
				}
			}
			int currDayTrainingCount = trainings.size();
			for (int i = 0; i < currDayTrainingCount; i++) {
				Training training = trainings.get(i);
				training.setWillFinishRate(training.getTotalFinishRate());
			}

			// Example with offset 3 (two days), daily targets of 0.2, and totals of 0.5 and 0.95.
			// Day one adds 0.1 to each: 0.6, and 1.05 capped at 1, which then drops out. Day two
			// adds the full 0.2 to the one left, giving 0.8.
			for(int j = 0;j < intervalDay;j++){
				ArrayList<Training> finished = new ArrayList<>();
				for (int i = 0; i < currDayTrainingCount; i++) {
					Training training = trainings.get(i);
					float currWillFinishRate = training.getWillFinishRate();
					float increase = training.getDailyTargetFinishRate() / currDayTrainingCount;
					float willFinishRate = currWillFinishRate + increase;
					// Only a value above 1 counts as finished; landing exactly on 1 keeps the
					// training active with no further growth past the cap on later days.
					if (willFinishRate > 1) {
						willFinishRate = 1;
						finished.add(training);
					}
					training.setWillFinishRate(willFinishRate);
				}
				// Finished trainings are removed after the day's loop, so indexes stay valid
				// during the day and the smaller divisor takes effect the next day.
				if (finished.size() > 0) {
					trainings.removeAll(finished);
					finished.clear();
					currDayTrainingCount = trainings.size();
				}
			}
		}
	}


	/**
	 * Returns a hidden view instead of null when there is no article or activity, so the caller
	 * can add the result without a check.
	 */
	private View createMyActivityView() {

		View moduleLl = View.inflate(context, R.layout.item_plan_detail_my_activity, null);

		if (articleInfo == null) {
			moduleLl.setVisibility(View.GONE);
			return moduleLl;
		}

		ReadActivityInfo readActivityInfo = articleInfo.getPlanActivityInfo();

		if (readActivityInfo == null) {
			moduleLl.setVisibility(View.GONE);
			return moduleLl;
		}
		moduleLl.setOnClickListener(new ArticleViewAltClickListener(this));


		DDTextView publishTimeTv = (DDTextView) moduleLl.findViewById(R.id.publish_time);
		DDTextView countTv = (DDTextView) moduleLl.findViewById(R.id.count);
		DDTextView dateTv = (DDTextView) moduleLl.findViewById(R.id.readactivity_date);
		DDTextView peoplesTv = (DDTextView) moduleLl.findViewById(R.id.readactivity_peoples);
		DDTextView percentTv = (DDTextView) moduleLl.findViewById(R.id.percent_tv);
		ProgressBarRing progress = (ProgressBarRing) moduleLl.findViewById(R.id.progress_bar);
		DDTextView rankTv = (DDTextView) moduleLl.findViewById(R.id.readactivity_rank);
		ImageView unTv = (ImageView) moduleLl.findViewById(R.id.readactivity_unrank);
		DDTextView titleTv = (DDTextView) moduleLl.findViewById(R.id.readactivity_title);
		DDImageView iconIv = (DDImageView) moduleLl.findViewById(R.id.readactivity_img);
		titleTv.setText(readActivityInfo.getName());
		peoplesTv.setText(String.format(context.getString(R.string.readactivity_state_str3),
				Utils.getNewNumber(readActivityInfo.getBrowseCount(), false), readActivityInfo.getJoinPeople()));
		// Fills the resource format with the article's browse, praise and comment counts, in that
		// order.
		countTv.setText(context.getString(R.string.view_article_praise_reply_count, articleInfo.getBrowseCount(), articleInfo.getPraiseNum(), articleInfo.getCommentNum()));
		String currUrl = readActivityInfo.getImgUrl();
		ImageManager.getInstance().dislayImage(currUrl, iconIv, R.drawable.bg_rp_plan_detail);
		dateTv.setText("剩余" + readActivityInfo.getRemainDays() + "天");
		percentTv.setText(readActivityInfo.getCompletion() + "%");
		if (readActivityInfo.getRank() > 0) {
			rankTv.setVisibility(View.VISIBLE);
			unTv.setVisibility(View.GONE);
			// Uses the same span rule as the training rank: the prefix is 5 characters, and only
			// the digits before the last character are styled.
			String rank = "今日排名第" + readActivityInfo.getRank() + "名";
			SpannableString ss = new SpannableString(rank);
			// 设置字体大小
			int startIndex = 5;
			ss.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(context, 15)), startIndex, rank.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置字体前景色
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6060")), startIndex, rank.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rankTv.setText(ss);
		} else {
			rankTv.setVisibility(View.GONE);
			unTv.setVisibility(View.VISIBLE);
		}

		// A missing or non-numeric completion value leaves the ring at 0, while percentTv still
		// shows the raw string.
		int completion = 0;
		try {
			completion = Integer.valueOf(readActivityInfo.getCompletion());
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		progress.setProgress(completion, 0, true);
		percentTv.setText(readActivityInfo.getCompletion() + "%");

		// The publish time shown is formatted from the article's last modified millis.
		publishTimeTv.setText(StringParseUtil.getFormatTime(articleInfo.getLastModifiedDateMsec()));

		return moduleLl;

	}
}
