/*
 * Shows a plan's check-in rank list in a pull-to-refresh list and loads it by page number. The
 * fragment is its own refresh listener. A pull-down resets page to 1 and sets refreshing, so the
 * next success replaces the list. A pull-up increments page while hasMore holds, and a failed page
 * steps page back so that page is asked for again. Sharing sends the first rank entry, and only
 * when that entry belongs to the current user.
 */
package com.dangdang.reader.readerplan.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.readerplan.PlanNewsActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingNewsDomain;
import com.dangdang.reader.readerplan.list.PlanTopListAdapter;
import com.dangdang.reader.request.ReadTrainingRankListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 打卡排行榜
 */
public class PlanTopFragment extends BaseReaderFragment implements PullToRefreshBase.OnRefreshListener{
	
	private RelativeLayout rootLayout;
	private MyPullToRefreshListView refreshListView;
	private ListView listView;
	private PlanTopListAdapter adapter;
	
	//数据
	private ReaderPlan plan;
	private Training training;
	private ArrayList<TrainingNewsDomain> newsList = new ArrayList<TrainingNewsDomain>();
	
	private boolean loading;
	private boolean refreshing = true;
	/**
	 * Set to false when a page comes back empty and to true when a page has entries; once it is
	 * false, pull-up only closes the spinner.
	 */
	private boolean hasMore = true;
	/**
	 * 1-based page number sent with each request; it is reset to 1 on every full reload.
	 */
	private int page = 1;
	private ShareManager shareHelper;
	private boolean 	  initialized;
	
	
	public static PlanTopFragment getInstance(ReaderPlan plan,Training training){
		PlanTopFragment fragment = new PlanTopFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_data_plan", plan);
		bundle.putSerializable("extra_data_training", training);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	/**
	 * 换书后
	 * @param trainingTemp
	 */
	public void changeTraining(Training trainingTemp) {
		// Trainings are compared by reference, so an equal but distinct Training object still
		// causes a reload.
		if(trainingTemp == null || training == trainingTemp){
			return;
		}
		training = trainingTemp;
		newsList.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// With the list cleared and page reset to 1, the reload starts again from the first page.
		page = 1;
		loadRankList(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			plan 	 = (ReaderPlan) bundle.getSerializable("extra_data_plan");
			training = (Training) bundle.getSerializable("extra_data_training");
		}
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.rp_plan_top_fragment, null);

			rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
			refreshListView= (MyPullToRefreshListView) rootView.findViewById(R.id.pullListView);
			listView = refreshListView.getRefreshableView();
			refreshListView.setRefreshMode(3);
			refreshListView.init(this);
			
			adapter = new PlanTopListAdapter(getActivity());
			listView.setAdapter(adapter);
			
			if(!initialized){//如果已经初始化,则不做重复请求
				initialized = true;
				page = 1;
				loadRankList(true);
			}
	
		}else {
			if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void loadRankList(boolean showDialog) {
		if (training==null || loading) {
			return;
		}
		loading = true;
		if(showDialog){
			showGifLoadingByUi(rootLayout, -1);
		}
		ReadTrainingRankListRequest request = new ReadTrainingRankListRequest(training.getMtId(), page, handler);
		sendRequest(request);
	}
	
	@Override
	public void onPullDownRefresh() {
		if(!NetUtils.isNetworkConnected(getActivity())){
			showToast(R.string.error_no_net);
			refreshListView.onRefreshComplete();
			return;
		}
		refreshing = true;
		page = 1;
		loadRankList(false);
	}
	
	@Override
	public void onPullUpRefresh() {
		// While a request is out, the spinner is closed at once, because loadRankList would ignore
		// the call and nothing would complete the spinner.
		if (loading) {
			refreshListView.onRefreshComplete();
			return;
		}
		// Example: after page 2 loads entries, a pull-up asks for page 3. If page 3 comes back
		// empty, hasMore turns false and the next pull-up only closes the spinner.
		if (hasMore) {
			page++;
			loadRankList(false);
		} else {
			refreshListView.onRefreshComplete();
			refreshing = false;
		}
	}
	
	@Override
	public void onRetryClick() {
		super.onRetryClick();
		page = 1;
		loadRankList(true);
	}
	
	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		if(msg.obj == null || !(msg.obj instanceof RequestResult)){
			return;
		}
		RequestResult result = (RequestResult) msg.obj;
		if(!"readTrainingRankList".equals(result.getAction())){
			return;
		}
		loading = false;
		refreshing = false;
		// Undoes the pull-up increment, and page never drops below 1. For example, a failed page 3
		// leaves page at 2, so the next pull-up asks for page 3 again.
		if (page > 1) {
			page--;
		}
		refreshListView.onRefreshComplete();
		if(newsList == null || newsList.size() == 0){
			showErrorView(rootLayout, result);
		}
		if (getActivity() instanceof PlanNewsActivity) {
			((PlanNewsActivity) getActivity()).initShareView();
		}
	}
	
	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi(rootLayout);
		hideGifLoadingByUi(rootLayout);
		if(msg.obj == null || !(msg.obj instanceof RequestResult)){
			return;
		}

		RequestResult result = (RequestResult) msg.obj;
		if(!"readTrainingRankList".equals(result.getAction())){
			return;
		}
		loading = false;
		refreshListView.onRefreshComplete();
		ArrayList<TrainingNewsDomain> newsListTemp = (ArrayList<TrainingNewsDomain>) result.getResult();
		// An empty page ends paging. With nothing shown, the fragment switches to the empty view
		// and returns. Otherwise it goes on, and on a pull-down the clear below empties the list.
		if (newsListTemp==null || newsListTemp.size() == 0) {
			hasMore = false;
			if (newsList.size() == 0) {
				//没有数据
				showEmptyView(rootLayout, R.drawable.icon_empty, R.string.error_empty_training_top, 0);
				if (getActivity() instanceof PlanNewsActivity) {
					((PlanNewsActivity) getActivity()).initShareView();
				}
				return;
			}
		}else {
			hasMore = true;
		}
		if(refreshing){
			refreshing = false;
			// The clear happens after the response, so the old ranking stays visible while a
			// pull-down is in progress.
			newsList.clear();
		}
		if (newsListTemp != null) {
			newsList.addAll(newsListTemp);
		}
		adapter.setData(newsList);
		adapter.notifyDataSetChanged();
		
		// Covers a pull-down that returned an empty page: the clear above emptied a list that had
		// entries before.
		if (newsList.size() == 0) {
			//没有数据
			showEmptyView(rootLayout, R.drawable.icon_empty, R.string.error_empty_training_top, 0);
		}
		if (getActivity() instanceof PlanNewsActivity) {
			((PlanNewsActivity) getActivity()).initShareView();
		}
	}
	
	public boolean isShareEnable(){
		// The first entry's own flag decides, the same test that share() applies.
		return (training!=null && newsList.size()>0 && newsList.get(0).isOwn());
	}
	
	public void share(){
		if(training == null || newsList.size() == 0){//没有数据不能分享
			return;
		}
		// Fills the first entry with the training's ids and title and the plan's process id, then
		// sends that entry as the share payload. This changes the entry that newsList still holds.
		TrainingNewsDomain domain = newsList.get(0);
		if(!domain.isOwn()){
			return;
		}
		domain.setMediaId(training.getMediaId());
		domain.setTrainingId(training.getMtId());
		domain.setProcessId(plan.getProcessId());
		domain.setTitle(training.getTitle());
		
		DDShareData shareData = new DDShareData();
		// Type 25 is used for both the share data and its statistics data.
		shareData.setShareType(25);
		shareData.setPicUrl(training.getCoverPic());
		shareData.setWxType(2);
		shareData.setCustomData(domain);
		
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(25);
		if (shareHelper == null) {
			shareHelper = new ShareManager(getActivity());
		}
		shareHelper.share(shareData, statisticsData, null);
	}
	
	@Override
	public void onReady() {
		
	}

	@Override
	public void onDestroyImpl() {
		// Releases the share helper; any exception is printed and swallowed so that destruction
		// continues.
		try{
			if(shareHelper != null) {
				shareHelper.clear();
			}
			shareHelper = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
