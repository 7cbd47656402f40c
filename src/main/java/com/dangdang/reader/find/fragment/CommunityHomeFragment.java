/*
 * Builds a community home screen as a pull-to-refresh list: its header stacks sections described
 * by a server layout response, and its rows show book-review articles. Loading starts when the
 * activity is created, on pull-down and on retry. Each path sends a layout request, and onSuccess
 * clears the header and passes the layout list to renderLayouts, which picks a view for each entry
 * type. Like taps send a praise request and update the row at once; the response then updates the
 * ArticleInfo kept in selectedArticle, which onClick and onSuccess share.
 */
package com.dangdang.reader.find.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.common.domain.BaseBook;
import com.dangdang.reader.find.adapter.ArticleAdapter;
import com.dangdang.reader.find.domain.CommBookReview;
import com.dangdang.reader.find.domain.CommunityData;
import com.dangdang.reader.find.domain.CommunityDataData;
import com.dangdang.reader.find.domain.CommunityLayout;
import com.dangdang.reader.find.view.AutoViewPager;
import com.dangdang.reader.find.view.BarView;
import com.dangdang.reader.find.view.BooklistView;
import com.dangdang.reader.find.view.ChannelView;
import com.dangdang.reader.find.view.ReadActivityView;
import com.dangdang.reader.find.view.TagsView;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.CommnutiyLayoutRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityHomeFragment extends BaseReaderFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener
{

    
	private RelativeLayout                  rootLayout;
	private MyPullToRefreshListView         pullToRefreshList;
	private LinearLayout                    headerLayout;
	private ListView                        listView;
	private LayoutInflater                  inflater;
	
	ArticleAdapter adapter;
	
	/**
	 * Article of the last reply or like click; onSuccess applies the praise result to whatever
	 * object this holds when the response arrives.
	 */
	private ArticleInfo selectedArticle;
	
	/**
	 * Last rendered layout list; onFail uses it to decide whether to show the empty page, so a
	 * failed refresh after a successful load keeps the old sections on screen.
	 */
	private List<CommunityLayout> layouts = new ArrayList<CommunityLayout>();
	
	/**
	 * Backing lists of the adapter; the code here only clears and refills them in place and never
	 * reassigns them, so the adapter built over them sees the current data.
	 */
	private List<BaseBook>   books 	    = new ArrayList<BaseBook>();
    private List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
    
	private BroadcastReceiver receiver = new CommunityHomeReceiver(this);
	
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_community_home, null);
        rootLayout	            = (RelativeLayout) rootView.findViewById(R.id.root_rl);
        pullToRefreshList       = (MyPullToRefreshListView) rootView.findViewById(R.id.community_home_content_ptfsv);
        pullToRefreshList.setCurrentMode(1);
        pullToRefreshList.setOnRefreshListener(this);
        // All layout sections go into this vertical header, above the article rows supplied by the
        // adapter.
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        listView = pullToRefreshList.getRefreshableView();
        listView.addHeaderView(headerLayout);
        adapter = new ArticleAdapter(getActivity(), articles, books, this);
        listView.setAdapter(adapter);
        
        // The receiver listens for these three broadcast actions and stays registered until
        // onDestroyImpl unregisters it.
        IntentFilter fi = new IntentFilter();
        fi.addAction("ACTION_BAR_UPDATE_COMMENT_PRAISE");
        fi.addAction("action_dd_comment_num");
        fi.addAction("action_dd_reduce_comment_num");
        getActivity().registerReceiver(receiver, fi);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // First load shows the full-screen loading view.
        loadLayouts(true);
    }
    
    @Override
    public void onPullDownRefresh()
    {
        // Pull-down passes false, so the full-screen loading view is skipped; the list's refresh
        // state is ended by onRefreshComplete in onSuccess or onFail.
        loadLayouts(false);
    }
    
    /**
     * Pull-up has no action, so articles are not paged.
     */
    @Override
    public void onPullUpRefresh()
    {
        
    }
    
    private void loadLayouts(boolean showGifLoading)
    {
        if(showGifLoading)
        {
            showGifLoadingByUi(rootView, -1);
        }
        
        // 隐藏空白页
        hideErrorView(rootLayout);
        
        // The request reports back through handler into onSuccess or onFail, which tell responses
        // apart by the result action.
        CommnutiyLayoutRequest request = new CommnutiyLayoutRequest(handler);
        sendRequest(request);
        
        LogM.d("CommunityHome", "start request " + new SimpleDateFormat("HH:mm:sss").format(new Date()));
    }
    
    @Override
    public void onSuccess(Message msg)
    {
        LogM.d("onSuccess " + msg);
        RequestResult result = (RequestResult)msg.obj;
        if (result != null)
        {
            // pageLayoutDetail is the layout response; any other action is checked against
            // praiseComment.
            if ("pageLayoutDetail".equals(result.getAction()))
            {
                hideGifLoadingByUi();
                //隐藏空页面
                hideErrorView(rootLayout);
                pullToRefreshList.onRefreshComplete();
                
                List<CommunityLayout> layouts = (List<CommunityLayout>) result.getResult();
                // Clearing first stops each refresh from stacking a second copy of every section
                // under the old ones.
                headerLayout.removeAllViews();
                
                renderLayouts(layouts);
                
            }else if (result.getAction().equals("praiseComment")) {

	            // The model is updated only after the server answers, while onClick already
	            // changed the visible icon and count.
	            selectedArticle.setIsPraise(true);
	            selectedArticle.setPraiseNum(selectedArticle.getPraiseNum()+ 1);
	            Bundle bundle = (Bundle)result.getResult();
				int experience  = bundle.getInt("experience");
				int integral    = bundle.getInt("integral");
				int sum = experience+integral;
				// A toast appears only when some reward was granted, e.g. experience 5 and
				// integral 0 give sum 5 and a toast, while 0 and 0 show nothing.
				if (sum!=0) {
					showToast(getString(R.string.praise_comment_success,experience,integral));
				}
	        }

        }
    }

	
	/**
	 * Walks the entries in server order, inflating one view per recognised type and appending it
	 * to the header, so header order follows list order. Unknown types and entries without data
	 * are passed over. The bookreview branch refills the adapter lists instead of adding a header
	 * view.
	 */
	private void renderLayouts(List<CommunityLayout> layouts)
    {
	    this.layouts = layouts;
	    
        // One params object, full width and content height, is reused for every added section.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0 ; i < layouts.size() ; i++)
        {
            CommunityLayout layout = layouts.get(i);
            String layoutType = layout.getType();
            
            if ("block".equals(layoutType) && layout.getData() != null && layout.getData().getData() != null) {
            	
                AutoViewPager vp = (AutoViewPager) inflater.inflate(R.layout.item_community_vp, null);
                headerLayout.addView(vp, p);
                // Like the other types, a "block" entry without data or its inner data is
                // skipped.
                vp.setDatas(layout.getData().getData().getBannerInfos());
                
			} else if ("column".equals(layoutType)) {
				
                CommunityData data = layout.getData();
                if (data!=null) {

	                CommunityDataData dataData = data.getData();
	                if (dataData!=null) {
	                	
		                // Only values 1 to 4 map to a view; any other column type adds nothing to
		                // the header.
		                int columnType = dataData.getColumnType();
						
		                if (columnType==4) {//阅读活动
		                	ReadActivityView view = (ReadActivityView) inflater.inflate(R.layout.item_community_home_readactivity, null);
	                		headerLayout.addView(view, p);
	                    	view.setDatas(dataData);
		                }
		                if (columnType==3) {//标签
		                	TagsView view = (TagsView) inflater.inflate(R.layout.item_community_tags, null);
	                		headerLayout.addView(view, p);
	                    	view.setDatas(dataData);
		                }
		                if (columnType==1) {//频道
		                	ChannelView view = (ChannelView) inflater.inflate(R.layout.item_community_channel, null);
	                		headerLayout.addView(view, p);
	                    	view.setDatas(dataData);
		                }
		                if (columnType==2) {//书单
		                	BooklistView view = (BooklistView) inflater.inflate(R.layout.item_community_booklist, null);
	                		headerLayout.addView(view, p);
	                    	view.setDatas(dataData);
		                }
                	}
				}
                
			} else if ("barsquare".equals(layoutType)) {
				
                CommunityData data = layout.getData();
                if (data!=null) {

	                CommunityDataData dataData = data.getData();
	                if (dataData!=null) {
	                	
	                	BarView view = (BarView) inflater.inflate(R.layout.item_community_bar, null);
                		headerLayout.addView(view, p);
                    	view.setDatas(dataData);
					}
				}
                
			} else if ("bookreview".equals(layoutType)) {
				
                CommunityData data = layout.getData();
                if (data!=null) {
                    // The lists are cleared once data exists, even if the review list below turns
                    // out to be empty. In that case the old articles vanish from the adapter,
                    // which is notified right away.
                    articles.clear();
                    books.clear();
                    adapter.notifyDataSetChanged();
	                
	                CommunityDataData dataData = data.getData();
	                if (dataData!=null) {
	                	
	                	// 没有书评时不再处理后续布局
	                	if(dataData==null || dataData.getBookReviewList()==null 
		            			|| dataData.getBookReviewList().size()==0){
		            		return;
        				}
		            		
		            	List<CommBookReview> mbookReviewList = dataData.getBookReviewList();
		            	// Only the first review group is shown; its article and book lists are
		            	// appended to the adapter lists cleared above.
		            	List<ArticleInfo>       mArticleContentList = mbookReviewList.get(0).getArticleContent();
		            	List<BaseBook>		mBookInfoList = mbookReviewList.get(0).getBookInfo();
		            	articles.addAll(mArticleContentList);
		            	books.addAll(mBookInfoList);
		            	adapter.notifyDataSetChanged();
					}
				}
                
			}
            
            
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.article_item_reply_tv:
                // Rows store their ArticleInfo in the view tag; the reply tap opens that article
                // by its digest id.
                selectedArticle = (ArticleInfo) v.getTag();
                ViewArticleActivity.launch(getActivity(), selectedArticle.getMediaDigestId(), "", -1, null);
                break;
            
            case R.id.article_item_like_iv:
            case R.id.article_item_like_tv:
                
                // Without login the user is sent to the login screen and no request is made.
                if (!isLogin())
                {
                	DangLoginActivity.gotoLogin(getActivity());
                    break;
                }

                TextView tv;
                ImageView iv;
                // Icon and text reference each other through tag_1, so either can be tapped; the
                // text view carries the ArticleInfo as its plain tag and the shown count under
                // tag_2.
                if(v.getId() == R.id.article_item_like_iv)
                {
                    iv = (ImageView) v;
                    tv = (TextView) v.getTag(R.id.tag_1);
                }
                else
                {
                    tv = (TextView) v;
                    iv = (ImageView) v.getTag(R.id.tag_1);
                }
                
                selectedArticle = (ArticleInfo) tv.getTag();
                // The icon's selected state marks an article already liked. Icon, count and
                // animation update right away, before the request returns; e.g. a tag_2 count of 9
                // displays as Utils.getNewNumber(10, true).
                if(!iv.isSelected())
                {
                    PraiseCommentRequest request = new PraiseCommentRequest(selectedArticle.getMediaDigestId(),1,1000,0,handler);
                    sendRequest(request);
                    iv.setSelected(true);
                    tv.setText(Utils.getNewNumber((Integer)tv.getTag(R.id.tag_2) + 1, true));
                    iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.find_like_right));
                }
                else
                {
                    showToast(R.string.has_liked);
                }
                break;
                
            default:
                break;
        }
    }
    
	@Override
    public void onFail(Message message)
    {
	    LogM.d("onFail " + message);
	    // Loading is hidden for every failure, whatever the action, so an error never leaves the
	    // full-screen loading view up.
	    hideGifLoadingByUi();
	    
        RequestResult result = (RequestResult)message.obj;
        if (result != null)
        {
            pullToRefreshList.onRefreshComplete();
            
            if ("pageLayoutDetail".equals(result.getAction()))
            {
                hideGifLoadingByUi();
                pullToRefreshList.onRefreshComplete();
                
                // 没有数据，显示缺省页
                if((layouts == null || layouts.size() ==0))
                {
                    showErrorView(rootLayout, R.drawable.icon_empty, R.string.no_data, R.string.refresh);
                }
                
            }else if (result.getAction().equals("praiseComment")) {
                
                ResultExpCode expCode = result.getExpCode();
                
                // Server error text replaces the fixed fallback message when it is present and
                // non-empty.
                String str = "点赞失败";
                if(expCode != null && !TextUtils.isEmpty(expCode.errorMessage))
                {
                    str = expCode.errorMessage;
                }

    			showToast(str);
            }

        }
    }
	
	@Override
	public void onDestroyImpl()
	{
	    // Balances the registerReceiver call in onCreateViewImpl.
	    if(receiver != null)
        {
            getActivity().unregisterReceiver(receiver);
        }
	}
    
	@Override
    public void onReady()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onRetryClick()
    {
        // Retry from the empty page reloads with the full-screen loading view, as on first load.
        loadLayouts(true);
    }
}
