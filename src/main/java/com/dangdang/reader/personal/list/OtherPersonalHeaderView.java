/*
 * Header shown above another user's personal page, with sections for profile, featured book,
 * channel and reading plans. The constructor inflates one layout into this view, looks up every
 * section, and wires the friend button, book section and channel section to the one click listener
 * the caller supplies. Each show method reveals its section only when given data. Without a call,
 * or with null or empty data, a section keeps the visibility set in the layout. Reading-plan rows
 * get their own click handler instead, which opens the plan's detail screen or sends a logged-out
 * user to login.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

public final class OtherPersonalHeaderView extends LinearLayout {
	private LayoutInflater inflater;
	/**
	 * Shared by the friend button, the book section and the channel section; plan rows do not use
	 * it.
	 */
	private OnClickListener clickListener;

	/**
	 * The only section handle that is public; this class never changes its visibility.
	 */
	public RelativeLayout postLayout;
	private TextView honorText, friendButton, descText;
	private HeaderView headerView;
	private BarHostNameView nicknameView;
	private ImageView bookCoverView, channelIconView, channelBgView;
	private RelativeLayout bookInfoLayout, channelInfoLayout;

	private RelativeLayout bookLayout, channelLayout;
	private TextView bookTitleView, bookDescView, authorView, channelTitleView, channelDescView, orderNumView;

	private RelativeLayout readPlanLayout;
	private LinearLayout readPlanList;

	private TextView[] titleViews = new TextView[3];
	private View[] dividerViews = new View[3];
	/**
	 * The three palettes are indexed together by plan index mod 4, so each must hold at least four
	 * entries in matching order.
	 */
	private int[] cornerDrawables = new int[] {R.drawable.corner_rp_red, R.drawable.corner_rp_yellow,
			R.drawable.corner_rp_green, R.drawable.corner_rp_blue};
	private int[] cornerColors = new int[] { R.color.rp_red_ff8b89, R.color.rp_yellow_f7b77a,
			R.color.rp_green_80d77b, R.color.rp_blue_89b9f3 };
	/**
	 * Used for the finish caption, while cornerColors tint the rate and the mark.
	 */
	private int[] cornerAlphaColors = new int[] { R.color.rp_red_ff8b89_80, R.color.rp_yellow_f7b77a_80,
			R.color.rp_green_80d77b_80, R.color.rp_blue_89b9f3_80};

	public OtherPersonalHeaderView(Context context, OnClickListener l) {
		super(context);
		clickListener = l;
		// Kept in a field because showReadPlan inflates a new row for each plan with it.
		inflater = LayoutInflater.from(getContext());
		// The layout is attached as children of this LinearLayout, so the findViewById calls below
		// search it.
		inflater.inflate(R.layout.other_personal_header_view, this);
		honorText = (TextView) findViewById(R.id.honor);
		descText = (TextView) findViewById(R.id.desc);
		headerView = (HeaderView) findViewById(R.id.head);
		friendButton = (TextView) findViewById(R.id.friend);
		nicknameView = (BarHostNameView) findViewById(R.id.nickname);
		friendButton.setOnClickListener(clickListener);

		bookCoverView = (ImageView) findViewById(R.id.book_iv);
		bookTitleView = (TextView) findViewById(R.id.book_title);
		bookDescView = (TextView) findViewById(R.id.content);
		authorView = (TextView) findViewById(R.id.author);
		bookInfoLayout = (RelativeLayout) findViewById(R.id.book_tl);
		bookLayout = (RelativeLayout) findViewById(R.id.book_layout);
		bookLayout.setOnClickListener(clickListener);

		channelInfoLayout = (RelativeLayout) findViewById(R.id.channel_tl);
		channelLayout = (RelativeLayout) findViewById(R.id.channel_layout);
		channelLayout.setOnClickListener(clickListener);
		channelIconView = (ImageView) findViewById(R.id.channel_iv);
		channelBgView = (ImageView) findViewById(R.id.channel_bg);
		channelTitleView = (TextView) findViewById(R.id.channel_title);
		channelDescView = (TextView) findViewById(R.id.channel_desc);
		orderNumView = (TextView) findViewById(R.id.order_num);

		postLayout = (RelativeLayout) findViewById(R.id.post_tl);

		readPlanLayout = (RelativeLayout) findViewById(R.id.read_plan_tl);
		readPlanList = (LinearLayout) findViewById(R.id.read_plan_ll);
	}

	/**
	 * The head image and channel-owner flag are copied into a new UserBaseInfo for
	 * HeaderView.setHeader. A null user throws NullPointerException.
	 */
	public final void updateHeader(DangUserInfo user){
		UserBaseInfo baseInfo = new UserBaseInfo();
		baseInfo.setCustImg(user.head);
		baseInfo.setChannelOwner(user.channelOwner);
		headerView.setHeader(baseInfo, R.drawable.user_default_circle);
		descText.setText(user.info);
		nicknameView.setText(user.name);
		nicknameView.setBarHostLevel(user.barOwnerLevel);
		honorText.setText("" + user.honor);
	}

	/**
	 * A null book leaves the section as it was, and nothing here hides the section again once it
	 * is shown.
	 */
	public final void showBook(ShelfBook book) {
		if (book != null) {
			bookInfoLayout.setVisibility(View.VISIBLE);
			bookLayout.setVisibility(View.VISIBLE);
			authorView.setText(book.getAuthorPenname());
			ImageManager.getInstance().dislayImage(
                    ImageConfig.getBookCoverBySize(book.getCoverPic(), "168X240"), bookCoverView,
					R.drawable.default_cover);
			bookTitleView.setText(book.getTitle());
			bookDescView.setText(book.getDescs());
		}
	}

	public final void showChannel(ChannelInfo channel) {
		if (channel != null) {
			channelInfoLayout.setVisibility(View.VISIBLE);
			channelLayout.setVisibility(View.VISIBLE);
			channelTitleView.setText(channel.getTitle());
			channelDescView.setText(channel.getDescription());
			// The subscriber count is formatted by Utils.getNewNumber rather than printed raw.
			orderNumView.setText(Utils.getNewNumber(channel.getSubNumber(), false));
			ImageManager.getInstance().dislayImage(channel.getIcon(), channelIconView,
					R.drawable.default_digest_pic);
		}
	}

	/**
	 * Each call appends rows to readPlanList without removing earlier ones, so calling it twice
	 * lists every plan twice.
	 */
	public final void showReadPlan(List<ReaderPlan> plans) {
		if (plans != null && plans.size() > 0) {
			readPlanLayout.setVisibility(View.VISIBLE);
			readPlanList.setVisibility(View.VISIBLE);
			for (int i = 0; i < plans.size(); i++) {
				ReaderPlan plan = plans.get(i);
				// The row is inflated without a parent, so it stays detached until addView below.
				View planItem = inflater.inflate(R.layout.other_personal_read_plan_item, null, false);
				TextView title = (TextView) planItem.findViewById(R.id.read_plan_title);
				TextView training = (TextView) planItem.findViewById(R.id.read_plan_training);
				TextView finishRate = (TextView) planItem.findViewById(R.id.read_plan_finish_rate);
				TextView finishTitle = (TextView) planItem.findViewById(R.id.read_plan_finish_title);
				TextView mark = (TextView) planItem.findViewById(R.id.mark_tv);
				RelativeLayout rateLayout = (RelativeLayout) planItem.findViewById(R.id.finish_rate_rl);

				title.setText(plan.getName());
				// A rate of 0.756 becomes 75.6, and the int cast truncates it to 75.
				finishRate.setText((int) (plan.getFinishReadRate() * 100) + "");

				StringBuilder str = new StringBuilder();
				List<Training> trainings = plan.getTrainings();
				// With i = 5, index 1 is used, so the sixth plan shares the second plan's colours.
				rateLayout.setBackgroundResource(cornerDrawables[i % 4]);
				finishTitle.setTextColor(getContext().getResources().getColor(cornerAlphaColors[i % 4]));
				mark.setTextColor(getContext().getResources().getColor(cornerColors[i % 4]));
				finishRate.setTextColor(getContext().getResources().getColor(cornerColors[i % 4]));
				// Each training title is wrapped in book-title marks and the results are joined
				// with no separator, so trainings A and B give 《A》《B》.
				if (trainings != null && trainings.size() > 0) {
					for (int j = 0; j < trainings.size(); j++) {
						str.append("《");
						str.append(trainings.get(j).getTitle());
						str.append("》");
					}
					training.setText(str.toString());
				} else {
					// Because each row is newly inflated, the visible case needs no reset to
					// VISIBLE.
					training.setVisibility(View.GONE);
				}

				// Each row gets its own listener holding its plan, so a click opens the plan of
				// the row that was clicked.
				planItem.setOnClickListener(new ReadPlanClickListener(this, plan));

				readPlanList.addView(planItem);
			}
		}
	}

	/**
	 * A null type falls to the last branch because equals is called on the literal; a null
	 * otherSelf throws NullPointerException.
	 */
	public final void showRelation(DDReaderRoster otherSelf) {
		// 关注状态（Attention:关注，Both:互相关注，其他:未关注）
		if ("Attention".equals(otherSelf.getType())) {
			friendButton.setText(R.string.str_attention_done);
			friendButton.setBackgroundResource(R.drawable.bar_joined_bg);
		} else if ("Both".equals(otherSelf.getType())) {
			friendButton.setText(R.string.str_attention_both);
			friendButton.setBackgroundResource(R.drawable.bar_joined_bg);
		} else {
			friendButton.setText(R.string.str_attention);
			friendButton.setBackgroundResource(R.drawable.bar_join_bg);
		}
	}

}
