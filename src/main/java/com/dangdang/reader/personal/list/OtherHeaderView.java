/*
 * Builds the header shown above another user's profile lists: avatar, nickname with level,
 * description, mail and follow buttons, and a row of three tabs. The caller's click listener is
 * attached to the mail view, the follow view and the three tab views, so it has to tell them apart
 * by view id. The caller then fills the header through updateHeader and showRelation, and moves
 * the tab highlight with changeTab.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.view.BarHostNameView;
import com.dangdang.reader.view.HeaderView;

public final class OtherHeaderView extends LinearLayout {

    private View.OnClickListener clickListener;

    /**
     * Index 0 is the shelf tab, 1 the page tab and 2 the manage tab; tabLines uses the same order.
     */
    private TextView[] tabTexts = new TextView[3];

    private View[] tabLines = new View[3];

    private TextView levelView;

    private TextView descView;

    private ImageView emailView;

    private ImageView friendView;

    private HeaderView headerView;

    private BarHostNameView nicknameView;

    public OtherHeaderView(Context context, View.OnClickListener
            onClickListener) {
        super(context);

        this.clickListener = onClickListener;

        LayoutInflater.from(getContext()).inflate(R.layout.other_header_view,
                this);
        levelView = (TextView) findViewById(R.id.level);
        descView = (TextView) findViewById(R.id.desc);
        headerView = (HeaderView) findViewById(R.id.head);
        emailView = (ImageView) findViewById(R.id.email);
        friendView = (ImageView) findViewById(R.id.friend);
        nicknameView = (BarHostNameView) findViewById(R.id.nickname);

        tabTexts[0] = (TextView) findViewById(R.id.shelf_tv);
        tabTexts[1] = (TextView) findViewById(R.id.page_tv);
        tabTexts[2] = (TextView) findViewById(R.id.manage_tv);

        tabLines[0] = findViewById(R.id.shelf_line);
        tabLines[1] = findViewById(R.id.page_line);
        tabLines[2] = findViewById(R.id.manage_line);

        emailView.setOnClickListener(clickListener);
        friendView.setOnClickListener(clickListener);
        findViewById(R.id.shelf).setOnClickListener(clickListener);
        findViewById(R.id.first_page).setOnClickListener(clickListener);
        findViewById(R.id.manage).setOnClickListener(clickListener);
    }

    /**
     * Sets tab's text to white and shows its underline, then turns oldTab grey and hides its line.
     * A negative oldTab means no tab was selected before. An index above 2 throws.
     */
    public final void changeTab(int tab, int oldTab) {
        tabTexts[tab].setTextColor(0xffffffff);
        tabLines[tab].setVisibility(View.VISIBLE);
        if (oldTab >= 0) {
            tabTexts[oldTab].setTextColor(0xff929292);
            tabLines[oldTab].setVisibility(View.GONE);
        }
    }

    public final void updateHeader(DangUserInfo info) {
        // HeaderView takes a UserBaseInfo, so only the head image and the channel-owner flag are
        // copied into a fresh one, which is passed along with the default circle drawable.
        UserBaseInfo baseInfo = new UserBaseInfo();
        baseInfo.setCustImg(info.head);
        baseInfo.setChannelOwner(info.channelOwner);
        headerView.setHeader(baseInfo, R.drawable.user_default_circle);

        descView.setText(info.info);
        nicknameView.setText(info.name);
        nicknameView.setBarHostLevel(info.barOwnerLevel);
    }

    /**
     * "Attention" and "Both" both get the unfollow description, each with its own icon; any other
     * type, null included, gets the follow description and icon.
     */
    public final void showRelation(DDReaderRoster ddReaderRoster) {
        if ("Attention".equals(ddReaderRoster.getType())) {
            friendView.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_yiguanzhu);
            friendView.setContentDescription("取消关注");
        } else if ("Both".equals(ddReaderRoster.getType())) {
            friendView.setContentDescription("取消关注");
            friendView.setImageResource(R.drawable.gerenzhuye_bierenyanzhong_huxiang);
        } else {
            friendView.setContentDescription("添加关注");
            friendView.setImageResource(R.drawable.gerenzhongxin_bierenyanzhong_tianjia);
        }
    }

}
