/*
 * Builds a menu screen in code on the activity_personal_wallet layout, with the title set from
 * R.string.my_book. A ScrollView fills the area below the top bar, and its vertical LinearLayout
 * gets a divider, five inflated menu rows and a closing divider, in that order. Each row gets a
 * title, a left icon prepared by loadIcon, and its own click-listener class that is given this
 * activity. onClick handles only the back button.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.UiUtil;

public class PersonalReaderActivity extends BaseReaderActivity implements View.OnClickListener
{
    private ScrollView scrollView;
    private ViewGroup container;
    private LinearLayout listLayout;
    private TextView boughtText;
    private TextView bookBarText;
    private TextView channelText;
    /**
     * Scratch holder: loadIcon writes it and the next setCompoundDrawables call reads it, so each
     * row must call loadIcon just before using it.
     */
    private Drawable iconDrawable;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_personal_wallet);
        findViewById(R.id.common_menu).setVisibility(View.INVISIBLE);
        findViewById(R.id.common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title)).setText(R.string.my_book);
        container = (ViewGroup) findViewById(R.id.root);

        // The scroll area fills the parent below the top bar, with a 10dp top margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.top);
        lp.setMargins(0, UiUtil.dip2px(this, 10), 0, 0);
        scrollView = new ScrollView(this);
        // The ScrollView is added to the root, and the LinearLayout of rows inside it is its only
        // child.
        container.addView(scrollView, lp);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(mContext, R.color.title_bg));

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A divider is placed above the first row; a matching one closes the list at the end.
        View line = layoutInflater.inflate(R.layout.line_personal_list, null);
        listLayout.addView(line);

        //我的已购
        View boughtItem = layoutInflater.inflate(R.layout.personal_manage_list_item, null);
        boughtText = (TextView) boughtItem.findViewById(R.id.title);
        boughtText.setText(R.string.personal_my_bought);
        loadIcon(R.drawable.personal_my_bought);
        // setCompoundDrawables draws using the bounds already set on the drawable, which loadIcon
        // sets to the icon's intrinsic size.
        boughtText.setCompoundDrawables(iconDrawable, null, null, null);
        boughtItem.setOnClickListener(new BuyListClickListener(this));
        listLayout.addView(boughtItem);
        
        //我的书吧
        View boughtItem_1 = layoutInflater.inflate(R.layout.personal_manage_list_item, null);
        bookBarText = (TextView) boughtItem_1.findViewById(R.id.title);
        bookBarText.setText(R.string.personal_my_book_bar);
        loadIcon(R.drawable.personal_my_bar);
        bookBarText.setCompoundDrawables(iconDrawable, null, null, null);
        boughtItem_1.setOnClickListener(new BarClickListener(this));
        listLayout.addView(boughtItem_1);
        
        //我的频道
        View boughtItem_2 = layoutInflater.inflate(R.layout.personal_manage_list_item, null);
        channelText = (TextView) boughtItem_2.findViewById(R.id.title);
        channelText.setText(R.string.personal_my_channel);
        loadIcon(R.drawable.personal_my_channel);
        channelText.setCompoundDrawables(iconDrawable, null, null, null);
        boughtItem_2.setOnClickListener(new ChannelListClickListener(this));
        listLayout.addView(boughtItem_2);
        
        //频道包月
        View boughtItem_4 = layoutInflater.inflate(R.layout.personal_manage_list_item, null);
        channelText = (TextView) boughtItem_4.findViewById(R.id.title);
        channelText.setText(R.string.personal_channel_month_title);
        loadIcon(R.drawable.personal_channel_month);
        channelText.setCompoundDrawables(iconDrawable, null, null, null);
        boughtItem_4.setOnClickListener(new ChannelMonthClickListener2(this));
        listLayout.addView(boughtItem_4);
        
        //我的书友
        View boughtItem_3 = layoutInflater.inflate(R.layout.personal_manage_list_bottom, null);
        // The last row inflates personal_manage_list_bottom instead of the item layout used by the
        // four rows above it.
        channelText = (TextView) boughtItem_3.findViewById(R.id.title);
        channelText.setText(R.string.personal_my_book_friend);
        loadIcon(R.drawable.personal_my_book_friend);
        channelText.setCompoundDrawables(iconDrawable, null, null, null);
        boughtItem_3.setOnClickListener(new ContactClickListener(this));
        listLayout.addView(boughtItem_3);

        View lineBottom = layoutInflater.inflate(R.layout.line_personal_list, null);
        listLayout.addView(lineBottom);
    }

    /**
     * Loads the drawable and sets its bounds to its intrinsic width and height, so
     * setCompoundDrawables has a size to draw; the result is stored in iconDrawable.
     */
    private void loadIcon(int resId)
    {
        iconDrawable = getResources().getDrawable(resId);
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDestroyImpl()
    {

    }

    @Override
    public void onClick(View v)
    {
        // The rows have their own listeners, so only the back button comes through here.
        switch (v.getId())
        {
        case R.id.common_back:
            finish();
            break;
        }
    }
}
