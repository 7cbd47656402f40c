/*
 * Builds the pages of a shelf header carousel of reading plans and hands them to a
 * ShelfAutoScrollView. setDatas clears earlier pages and dots, then inflates one card per
 * recommended plan, one per joined plan and a closing join-us card, in that order, into the shared
 * views list. With exactly one plan it adds an extra join-us card and a second copy of that plan
 * and switches the scroll view to infinite mode. Child views are found in onFinishInflate, so this
 * view must be inflated from XML containing the pager and dots row before setDatas is called.
 */
package com.dangdang.reader.shelf.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.view.ProgressBarRing;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShelfAutoViewPager extends RelativeLayout
{
  private LinearLayout dotsLayout;
  private ShelfAutoScrollView scrollView;
  /**
   * Pages in display order; this same list object is passed to the scroll view, which keeps using
   * it.
   */
  final List<View> views = new ArrayList<>();

  public ShelfAutoViewPager(Context context)
  {
    super(context);
  }

  public ShelfAutoViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ShelfAutoViewPager(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Appends a join-us card, reusing the joined-plan card layout with the plan section and mask
   * hidden, the join button wired to a ShelfAddPlanClickListener and a participant count read from
   * AppInfo.
   */
  private void addJoinUsItem(LayoutInflater inflater)
  {
    View itemView = inflater.inflate(R.layout.shelf_list_header_plan_item, null);
    View planLayout = itemView.findViewById(R.id.plan_layout);
    View joinUsLayout = itemView.findViewById(R.id.join_us_layout);
    itemView.findViewById(R.id.mask).setVisibility(View.GONE);
    planLayout.setVisibility(View.GONE);
    joinUsLayout.setVisibility(View.VISIBLE);
    ImageView coverView = (ImageView)itemView.findViewById(R.id.cover_iv);
    // If decoding the background runs out of memory, resource 0 leaves the cover empty instead of
    // crashing.
    try
    {
      coverView.setImageResource(R.drawable.bg_add_reader_plan);
    }
    catch (OutOfMemoryError e)
    {
      coverView.setImageResource(0);
    }
    itemView.findViewById(R.id.join_us_btn).setOnClickListener(new ShelfAddPlanClickListener(this));
    ((TextView)itemView.findViewById(R.id.join_us_num_tv)).setText(String.valueOf(new AppInfo(DDApplication.getApplication()).getJoinReadPlanPeopleCount()));
    this.views.add(itemView);
  }

  /**
   * Appends a card for the joined plan at index, showing name, start date, progress, remaining
   * days and cover; a tap anywhere on the card goes to a PlanDetailClickListener for this plan.
   */
  private void bindHeaderPlanItem(List<ReaderPlan> plans, LayoutInflater inflater, int index)
  {
    View itemView = inflater.inflate(R.layout.shelf_list_header_plan_item, null);
    View planLayout = itemView.findViewById(R.id.plan_layout);
    View joinUsLayout = itemView.findViewById(R.id.join_us_layout);
    itemView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
    planLayout.setVisibility(View.VISIBLE);
    joinUsLayout.setVisibility(View.GONE);
    ReaderPlan plan = plans.get(index);
    ((TextView)itemView.findViewById(R.id.name_tv)).setText(plan.getName());
    TextView beginTimeView = (TextView)itemView.findViewById(R.id.begin_time_tv);
    // An actual start time takes precedence over an expected one; with neither positive the label
    // is INVISIBLE, which keeps its space in the layout.
    if (plan.getBeginTime() > 0L)
    {
      beginTimeView.setVisibility(View.VISIBLE);
      beginTimeView.setText("开始时间为" + DateUtil.dateFormat(plan.getBeginTime(), "yyyy年MM月dd日"));
    }
    else if (plan.getExpectBeginTime() > 0L)
    {
      beginTimeView.setVisibility(View.VISIBLE);
      beginTimeView.setText("预计" + DateUtil.dateFormat(plan.getExpectBeginTime(), "yyyy年MM月dd日") + "开始");
    }
    else
    {
      beginTimeView.setVisibility(View.INVISIBLE);
    }
    ((ProgressBarRing)itemView.findViewById(R.id.progress_bar)).setProgress((int)(100.0F * plan.getFinishReadRate()), 0, true);
    ((TextView)itemView.findViewById(R.id.percent_tv)).setText("" + (int)(100.0F * plan.getFinishReadRate()));
    // The ring and percent text above show the finish rate times 100, truncated, so a rate of
    // 0.456 shows 45. The remaining-days label reads as days left once a real start time exists
    // and as an estimate otherwise.
    TextView remainingDaysView = (TextView)itemView.findViewById(R.id.remaining_days_tv);
    if (plan.getBeginTime() > 0L)
      remainingDaysView.setText("还剩" + plan.getPlanRemainDay() + "天");
    else
      remainingDaysView.setText("预计" + plan.getPlanRemainDay() + "天");
    ImageView coverView = (ImageView)itemView.findViewById(R.id.cover_iv);
    String imgUrl = plan.getImgUrl();
    // A URL that is empty or the literal text null, in any case, falls back to the default plan
    // background; otherwise the image manager loads it with that drawable as placeholder.
    if (TextUtils.isEmpty(imgUrl) || "null".equalsIgnoreCase(imgUrl))
      coverView.setImageResource(R.drawable.bg_rp_plan_detail);
    else
      ImageManager.getInstance().dislayImage(imgUrl, coverView, R.drawable.bg_rp_plan_detail);
    itemView.setOnClickListener(new PlanDetailClickListener(this, plan));
    this.views.add(itemView);
  }

  /**
   * Appends a recommended-plan card with a bold name, prices, up to five book covers from the
   * plan's trainings and the plan cover; only the detail link gets a click handler, an
   * UnJoinPlanClickListener for this plan.
   */
  private void bindPlanItem(List<ReaderPlan> plans, LayoutInflater inflater, int index)
  {
    ReaderPlan plan = plans.get(index);
    View itemView = inflater.inflate(R.layout.shelf_list_recommend_plan_item, null);
    TextView nameView = (TextView)itemView.findViewById(R.id.name_tv);
    nameView.setText(plan.getName());
    nameView.getPaint().setFakeBoldText(true);
    TextView originalPriceView = (TextView)itemView.findViewById(R.id.original_price_tv);
    // The original price is hidden when it is zero or equals the plan price. Otherwise it is shown
    // struck through.
    if ((plan.getOriginPrice() == 0.0D) || (plan.getOriginPrice() == plan.getPlanPrice()))
    {
      originalPriceView.setVisibility(View.GONE);
    }
    else
    {
      originalPriceView.setVisibility(View.VISIBLE);
      originalPriceView.getPaint().setAntiAlias(true);
      originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      originalPriceView.setText("原价：￥" + Utils.getFormatPrice(plan.getOriginPrice()));
    }
    TextView planPriceView = (TextView)itemView.findViewById(R.id.plan_price_tv);
    if (plan.getIsFree() == 1)
    {
      SpannableStringBuilder builder = new SpannableStringBuilder("计划价：免费");
      // Characters 4 to 6 of the label, its last two, are colored red; flag 33 is
      // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
      builder.setSpan(new ForegroundColorSpan(Utils.getColorResource(getContext(), R.color.red_e14947)), 4, 6, 33);
      planPriceView.setText(builder);
    }
    else
    {
      planPriceView.setText("计划价：￥" + Utils.getFormatPrice(plan.getPlanPrice()));
    }
    ImageView bookView0 = (ImageView)itemView.findViewById(R.id.book0);
    ImageView bookView1 = (ImageView)itemView.findViewById(R.id.book1);
    ImageView bookView2 = (ImageView)itemView.findViewById(R.id.book2);
    ImageView bookView3 = (ImageView)itemView.findViewById(R.id.book3);
    ImageView bookView4 = (ImageView)itemView.findViewById(R.id.book4);
    // The training count picks which of the five cover slots to show, always including slot 0 and
    // slot 4: one training fills 0 and 4 with the same cover, two fill 0 and 4, three fill 0, 1
    // and 4, four fill 0, 1, 3 and 4, and five fill all. Zero or more than five matches no branch
    // and makes no slot visible here.
    List trainings = plan.getTrainings();
    if (trainings.size() == 1)
    {
      bookView0.setVisibility(View.VISIBLE);
      bookView4.setVisibility(View.VISIBLE);
      // Covers are requested at the 98X140 size with the default cover as placeholder.
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView0, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView4, R.drawable.default_cover);
    }
    if (trainings.size() == 2)
    {
      bookView0.setVisibility(View.VISIBLE);
      bookView4.setVisibility(View.VISIBLE);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView0, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(1)).getCoverPic(), "98X140"), bookView4, R.drawable.default_cover);
    }
    if (trainings.size() == 3)
    {
      bookView0.setVisibility(View.VISIBLE);
      bookView1.setVisibility(View.VISIBLE);
      bookView4.setVisibility(View.VISIBLE);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView0, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(1)).getCoverPic(), "98X140"), bookView1, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(2)).getCoverPic(), "98X140"), bookView4, R.drawable.default_cover);
    }
    if (trainings.size() == 4)
    {
      bookView0.setVisibility(View.VISIBLE);
      bookView1.setVisibility(View.VISIBLE);
      bookView3.setVisibility(View.VISIBLE);
      bookView4.setVisibility(View.VISIBLE);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView0, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(1)).getCoverPic(), "98X140"), bookView1, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(2)).getCoverPic(), "98X140"), bookView3, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(3)).getCoverPic(), "98X140"), bookView4, R.drawable.default_cover);
    }
    if (trainings.size() == 5)
    {
      bookView0.setVisibility(View.VISIBLE);
      bookView1.setVisibility(View.VISIBLE);
      bookView2.setVisibility(View.VISIBLE);
      bookView3.setVisibility(View.VISIBLE);
      bookView4.setVisibility(View.VISIBLE);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(0)).getCoverPic(), "98X140"), bookView0, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(1)).getCoverPic(), "98X140"), bookView1, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(2)).getCoverPic(), "98X140"), bookView2, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(3)).getCoverPic(), "98X140"), bookView3, R.drawable.default_cover);
      ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(((Training)trainings.get(4)).getCoverPic(), "98X140"), bookView4, R.drawable.default_cover);
    }
    ImageView coverView = (ImageView)itemView.findViewById(R.id.cover_iv);
    String imgUrl = plan.getImgUrl();
    // Same empty-or-null URL fallback as on the joined-plan card.
    if (TextUtils.isEmpty(imgUrl) || "null".equalsIgnoreCase(imgUrl))
      coverView.setImageResource(R.drawable.bg_rp_plan_detail);
    else
      ImageManager.getInstance().dislayImage(imgUrl, coverView, R.drawable.bg_rp_plan_detail);
    ((TextView)itemView.findViewById(R.id.to_detail_tv)).setOnClickListener(new UnJoinPlanClickListener(this, plan));
    this.views.add(itemView);
  }

  @Override
  protected void onFinishInflate()
  {
    // Runs once the XML children exist; setDatas relies on both lookups, and a layout lacking
    // either id leaves that field null.
    super.onFinishInflate();
    this.scrollView = ((ShelfAutoScrollView)findViewById(R.id.vp));
    this.dotsLayout = ((LinearLayout)findViewById(R.id.dots_ll));
  }

  /**
   * Rebuilds the carousel from scratch on each call, so earlier pages and dots never pile up, and
   * makes this view visible. Null and empty lists are treated alike; the context must be an
   * Activity for the final cast.
   */
  public void setDatas(List<ReaderPlan> joinedPlans, List<ReaderPlan> recommendPlans)
  {
    this.views.clear();
    this.dotsLayout.removeAllViews();
    setVisibility(View.VISIBLE);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    int joinedCount;
    if ((joinedPlans != null) && (joinedPlans.size() != 0))
      joinedCount = joinedPlans.size();
    else
      joinedCount = 0;
    int recommendCount;
    if ((recommendPlans != null) && (recommendPlans.size() != 0))
      recommendCount = recommendPlans.size();
    else
      recommendCount = 0;
    int total = joinedCount + recommendCount;
    // a single plan is shown twice so the pager can keep scrolling
    boolean duplicated = false;
    for (int index = 0; index < recommendCount; index++)
    {
      bindPlanItem(recommendPlans, inflater, index);
      // With one recommended plan and no joined plans, the pages become plan, join-us, plan,
      // join-us once the closing card is added: four views and two dots, so the pages on either
      // side of the current one are separate View objects.
      if ((total == 1) && (joinedCount == 0))
      {
        addJoinUsItem(inflater);
        bindPlanItem(recommendPlans, inflater, 0);
        duplicated = true;
      }
    }
    for (int index = 0; index < joinedCount; index++)
    {
      bindHeaderPlanItem(joinedPlans, inflater, index);
      // Same one-plan case for a lone joined plan, giving joined plan, join-us, joined plan,
      // join-us.
      if ((total == 1) && (recommendCount == 0))
      {
        addJoinUsItem(inflater);
        bindHeaderPlanItem(joinedPlans, inflater, 0);
        duplicated = true;
      }
    }
    // Every carousel ends with this card, so two empty lists still yield one page.
    addJoinUsItem(inflater);
    // duplicated makes the scroll view halve its dot count for the repeated pages.
    this.scrollView.start((Activity)getContext(), this.views, this.dotsLayout, duplicated);
  }
}
