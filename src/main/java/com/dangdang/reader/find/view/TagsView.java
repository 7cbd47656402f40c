/*
 * Lays out tag links two per row: setDatas inflates one row per pair of TagInfo entries, puts a
 * 4dp gray strip between rows, and stores each TagInfo as the tag of its half of the row. The view
 * itself is the click listener for both halves, and onClick reads the stored TagInfo back to pick
 * a destination from its type and targetType. Type 0 routes to CommunityColumnActivity through
 * ColumnTypeHelper, except targetType 1, which opens BarRecommendListActivity; type 1 opens a
 * channel, bar, book, post or the square page. Rebuilding empties the container first, so each
 * call replaces all rows.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.MonthlyPay.MonthlyPayUtils;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.BarRecommendListActivity;
import com.dangdang.reader.bar.SquareActivity;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.find.CommunityColumnActivity;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.find.domain.TagInfo;
import com.dangdang.reader.find.util.ColumnTypeHelper;
import com.dangdang.reader.find.util.FindPluginUtils;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public class TagsView extends LinearLayout implements View.OnClickListener
{
    /**
     * Holds the rows and separator strips; found in onFinishInflate, so setDatas must run after
     * inflation.
     */
    LinearLayout contentLayout;
    
    public TagsView(Context context)
    {
        super(context);
    }

    public TagsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
    }
    
    public void setDatas(CommunityDataData datas)
    {
        // Null data or a missing or empty tag list hides the section and keeps the old rows.
        if(datas == null || datas.getTaglinkList()==null || datas.getTaglinkList().size() == 0)
        {
            setVisibility(View.GONE);
            return ;
        }
        setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        
        List<TagInfo> contentList = datas.getTaglinkList();
        // Rounds up so an odd count still gets a last row: 5 tags give (5+1)/2 = 3 rows, and row 2
        // holds index 4 on the left.
        int size = (contentList.size() + 1) / 2;
        
        for(int i = 0; i < size; i++)
        {
            View tagLayout = View.inflate(getContext(), R.layout.item_community_tags_child, null);
            
            // Strips go only between rows, so n rows get n-1 strips.
            if(i != 0)
            {
                DDTextView verticalLine = new DDTextView(getContext());
                verticalLine.setBackgroundResource(R.color.gray_f5f5f5);
                // The strip fills the width and is 4dp tall, converted to pixels for the current
                // density.
                LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dip2px(getContext(), 4f));
                contentLayout.addView(verticalLine, lineParams);
            }
            
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.addView(tagLayout, layoutParams);
            
            // The left half always has an entry, since 2*i stays below the list size for every i
            // under size.
            TagInfo tagInfo = contentList.get(2*i);
            TextView title1 = (TextView) tagLayout.findViewById(R.id.title1);
            TextView des1 = (TextView) tagLayout.findViewById(R.id.des1);
            
            title1.setText(tagInfo.getTitle());
            des1.setText(tagInfo.getDescs());

            View ll1 = tagLayout.findViewById(R.id.ll1);
            ll1.setOnClickListener(this);
            ll1.setTag(tagInfo);
            
            TextView title2 = (TextView) tagLayout.findViewById(R.id.title2);
            TextView des2 = (TextView) tagLayout.findViewById(R.id.des2);
            
            View ll2 = tagLayout.findViewById(R.id.ll2);
            // Both halves get this view as listener, but the right half is tagged only when a
            // partner entry exists.
            ll2.setOnClickListener(this);
            // Example: with 5 tags, row 2 tests 5 < 5, fails, and blanks the right texts; the
            // fresh view's tag stays null, so onClick ignores taps there.
            if(2*i+1 < contentList.size())
            {
                TagInfo tagInfo2 = contentList.get(2*i + 1);
                ll2.setTag(tagInfo2);
                
                title2.setText(tagInfo2.getTitle());
                des2.setText(tagInfo2.getDescs());
            }
            else
            {
                title2.setText("");
                des2.setText("");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag set in setDatas identifies the tapped entry; an untagged half returns here with
        // no action.
        TagInfo tagInfo = (TagInfo) v.getTag();
        if (tagInfo == null)
        {
            return ;
        }
        
        int targetType = tagInfo.getTargetType();
        int type = tagInfo.getType();
        // Type 0 sends targetType 0, 2, 3 and 4 through ColumnTypeHelper and launches the column
        // activity only when the mapped column type is positive; any other targetType besides 1
        // does nothing.
        if(type == 0)
        {
            if(targetType == 0)
            {
                int columnType = ColumnTypeHelper.getColumnTypeByTargetType(tagInfo.getTargetType());
                if(columnType > 0)
                {
                    CommunityColumnActivity.launchCommunityColumnActivity(getContext(), "" + tagInfo.getTargetId(),
                                                                                    columnType,
                                                                                    tagInfo.getTitle()); 
                }
            }
            else if(targetType == 1)
            {
                // The bar recommendation screen receives the module id and name as extras under
                // the keys barModuleId and barModuleName.
                Intent intent = new Intent(getContext(),  BarRecommendListActivity.class);
                intent.putExtra("barModuleId", tagInfo.getTargetId());
                intent.putExtra("barModuleName", tagInfo.getTargetName());
                getContext().startActivity(intent); 
            }
            else if(targetType == 2)
            {
                int columnType = ColumnTypeHelper.getColumnTypeByTargetType(tagInfo.getTargetType());
                if(columnType > 0)
                {
                    CommunityColumnActivity.launchCommunityColumnActivity(getContext(), "" + tagInfo.getTargetId(),
                                                                                    columnType,
                                                                                    tagInfo.getTitle()); 
                }
            }
            else if(targetType == 3)
            {
                int columnType = ColumnTypeHelper.getColumnTypeByTargetType(tagInfo.getTargetType());
                if(columnType > 0)
                {
                    CommunityColumnActivity.launchCommunityColumnActivity(getContext(), "" + tagInfo.getTargetId(),
                                                                                    columnType,
                                                                                    tagInfo.getTitle()); 
                }
            }
            else if(targetType == 4)
            {
                int columnType = ColumnTypeHelper.getColumnTypeByTargetType(tagInfo.getTargetType());
                if(columnType > 0)
                {
                    CommunityColumnActivity.launchCommunityColumnActivity(getContext(), "" + tagInfo.getTargetId(),
                                                                                    columnType,
                                                                                    tagInfo.getTitle()); 
                }
            }
        }
        else if(1 == type)
        {
            // Type 1 handles targetType 0 to 4 and 6; 5 and any other value fall through without
            // action, as do types other than 0 and 1.
            if(targetType == 0)//频道
            {
            	MonthlyPayUtils.launchChannelDetail(getContext(), tagInfo.getTargetId(), "find");
            }
            else if(targetType == 1) //小组
            {
            	BarArticleListActivity.launch(getContext(), tagInfo.getTargetId(), null, false);
            }
            else if(targetType == 2) //书籍
            {
                // A target id that is not a decimal number fails in Long.valueOf; the exception is
                // caught and printed, so the tap does nothing.
                try {
                	FindPluginUtils
							.JumpToPluginDetail(
									getContext(),
									Long.valueOf(tagInfo.getTargetId()),
									0,
									tagInfo.getTargetId(),
									"",
									"home",
									false);
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
				}
            }
            else if(targetType == 3) //文字帖子
            {
                // The cast requires the context to be an Activity.
                ViewArticleActivity.launch((Activity)getContext(),tagInfo.getTargetId(),"",0,null);
            }
            else if(targetType == 4)
            {
                try {
                	
                	// Same plugin jump as the book branch, but with an empty string in place of
                	// the id as the fourth argument.
                	FindPluginUtils
					.JumpToPluginDetail(
							getContext(),
							Long.valueOf(tagInfo.getTargetId()),
							0,
							"",
							"",
							"home",
							false);
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
				}
            }
            else if(targetType == 6){
            	//广场发帖
            	Intent intent = new Intent(getContext(), SquareActivity.class);
				// The square page is started with no extras.
				getContext().startActivity(intent);
            }
        }
    }
}
