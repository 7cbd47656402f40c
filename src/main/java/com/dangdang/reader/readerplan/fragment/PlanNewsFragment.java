/*
 * Shows a plan's check-in news feed in a pull-to-refresh list and loads it ten entries at a time.
 * A pull-down sets refreshing so that the next success replaces the list. A pull-up clears
 * refreshing so that the result is appended, using the last entry's lastModifyTime as the cursor.
 * The loading flag lets only one request run at a time; it is cleared only by a success or failure
 * whose action is readTrainingNews. After every such result the fragment asks PlanNewsActivity to
 * rebuild its share view.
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
import com.dangdang.reader.readerplan.list.PlanNewsListAdapter;
import com.dangdang.reader.request.ReadTrainingNewsRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 打卡动态
 */
public class PlanNewsFragment extends BaseReaderFragment {
	
	private RelativeLayout rootLayout;
	MyPullToRefreshListView refreshListView;
	private ListView listView;
	private PlanNewsListAdapter adapter;
	
	//数据
	private ReaderPlan plan;
	private Training training;
	private ArrayList<TrainingNewsDomain> newsList = new ArrayList<TrainingNewsDomain>();
	
	/**
	 * True while a request is out; loadNews returns early while it is set, so extra pulls or
	 * retries send nothing.
	 */
	private boolean loading;
	/**
	 * When true, the next request sends cursor 0 and the next success replaces newsList. It starts
	 * true so the first load is a full load.
	 */
	boolean refreshing = true;
	
	private ShareManager shareHelper;
	private boolean 	  initialized;
	
	/**
	 * Both directions check the network first. When offline they close the spinner at once,
	 * because no request would complete it.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {//pull refresh
		
		@Override
		public void onPullUpRefresh() {
			if(!NetUtils.isNetworkConnected(getActivity())){
				showToast(R.string.error_no_net);
				refreshListView.onRefreshComplete();
				return;
			}
			// With refreshing false, loadNews takes the last entry's time as the cursor and
			// onSuccess appends the result.
			refreshing = false;
			loadNews(false);
		}
		
		@Override
		public void onPullDownRefresh() {
			if(!NetUtils.isNetworkConnected(getActivity())){
				showToast(R.string.error_no_net);
				refreshListView.onRefreshComplete();
				return;
			}
			refreshing = true;
			loadNews(false);
		}
	};
	
	public static PlanNewsFragment getInstance(ReaderPlan plan,Training training){
		PlanNewsFragment fragment = new PlanNewsFragment();
		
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
		if(trainingTemp ==null || training == trainingTemp){
			return;
		}
		training = trainingTemp;
		// The list is emptied and redrawn before loading, so the old book's entries disappear at
		// once. With the list empty, loadNews sends cursor 0 whatever refreshing holds.
		newsList.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		loadNews(true);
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
		// The root view is built only once and then kept. On later calls it is detached from its
		// old parent first, because a view can have only one parent.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.rp_plan_news_fragment, null);

			rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
			refreshListView= (MyPullToRefreshListView) rootView.findViewById(R.id.pullListView);
			listView = refreshListView.getRefreshableView();
			refreshListView.setRefreshMode(3);
			refreshListView.init(refreshListener);
			
			if(adapter == null){
				adapter = new PlanNewsListAdapter(getActivity());
			}
			listView.setAdapter(adapter);
			
			// Only the first view creation triggers a load; recreated views reuse the existing
			// newsList and adapter.
			if(!initialized){
				initialized = true;
				loadNews(true);
			}
		}else {
			if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void loadNews(boolean showDialog) {
		if(training == null || loading){
			return;
		}
		loading = true;
		if(showDialog){
			showGifLoadingByUi(rootLayout, -1);
		}
		// Example: on a pull-up with three entries whose last has lastModifyTime 1700, the request
		// carries 1700. On a pull-down, or with an empty list, it carries 0.
		long lastModifyTime = 0;
		if (!refreshing && newsList!=null && newsList.size() != 0) {
			TrainingNewsDomain newsDomain = newsList.get(newsList.size() - 1);
			lastModifyTime = newsDomain.getLastModifyTime();
		}
		// Asks for 10 entries; the answer arrives in onSuccess or onFail through the handler
		// passed here.
		ReadTrainingNewsRequest request = new ReadTrainingNewsRequest(training.getMtId(), plan.getProcessId(), 10, lastModifyTime, handler);
		sendRequest(request);
	}
	
	@Override
	public void onRetryClick() {
		super.onRetryClick();
		loadNews(true);
	}
	
	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		hideGifLoadingByUi();
		// Results for other actions return early, so they leave this fragment's loading and
		// refreshing state untouched.
		if(msg.obj == null || !(msg.obj instanceof RequestResult)){
			return;
		}
		RequestResult result = (RequestResult) msg.obj;
		if(!"readTrainingNews".equals(result.getAction())){
			return;
		}
		loading = false;
		refreshing = false;
		refreshListView.onRefreshComplete();
		// The error view replaces the list only when nothing has loaded yet; if entries are
		// already shown, they stay on screen.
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
		hideGifLoadingByUi();
		if(msg.obj == null || !(msg.obj instanceof RequestResult)){
			return;
		}

		RequestResult result = (RequestResult) msg.obj;
		if(!"readTrainingNews".equals(result.getAction())){
			return;
		}
		loading = false;
		refreshListView.onRefreshComplete();
		ArrayList<TrainingNewsDomain> newsListTemp = (ArrayList<TrainingNewsDomain>) result.getResult();
		// The empty view appears only when both the current list and the new page are empty. An
		// empty page on a load-more leaves the list as it is.
		if (newsList.size() == 0 && (newsListTemp ==null || newsListTemp.size() == 0)) {
			//第一次加载没有数据
			showEmptyView(rootLayout, R.drawable.icon_empty, R.string.error_empty_training_news, 0);
			if (getActivity() instanceof PlanNewsActivity) {
				((PlanNewsActivity) getActivity()).initShareView();
			}
			return;
		}
		
		//有数据
		if(refreshing){
			//下拉(重新加载)
			refreshing = false;
			// The clear happens after the response arrives, so the old entries stay visible during
			// a pull-down.
			newsList.clear();
		}
		if (newsListTemp != null) {
			newsList.addAll(newsListTemp);
		}
		adapter.setData(newsList);
		adapter.setTraining(training);
		adapter.notifyDataSetChanged();
		if (getActivity() instanceof PlanNewsActivity) {
			((PlanNewsActivity) getActivity()).initShareView();
		}
	}
	
	public void share(){
		
		if(training == null || newsList.size() == 0){//没有数据不能分享
			return;
		}
		// Copies the plan's process id onto the training object, which then becomes the share
		// payload.
		training.setProcessId(plan.getProcessId());

		DDShareData shareData = new DDShareData();
		shareData.setShareType(24);
		shareData.setPicUrl(training.getCoverPic());
		shareData.setTargetUrl(DDShareData.DDREADER_ONLINE_LINK);
		shareData.setWxType(2);
		shareData.setCustomData(training);
		
		DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(24);
		if (shareHelper == null) {
			shareHelper = new ShareManager(getActivity());
		}
		shareHelper.share(shareData, statisticsData, null);
	}
	
	public boolean isShareEnable(){
		// Uses the same test that share() applies: a training is set and at least one entry is
		// loaded.
		return (training!=null && newsList.size()>0);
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
