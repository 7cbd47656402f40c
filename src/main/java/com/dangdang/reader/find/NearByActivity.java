/*
 * Shows a pull-to-refresh list of nearby users. On resume, when a network is present and the list
 * is empty, location starts; getLocation stores the coordinates and sends the first
 * NearbySearchRequest, and each pull-up then asks for the page at pageOffset. Request replies
 * reach NearByHandler, which turns MSG_REQUEST_SUCCESS and MSG_REQUEST_FAIL into local codes (1
 * page data, 2 stop spinners, 3 error prompt, 4 leave the page) and posts them back to itself.
 * Logged-in users get a menu button that, after confirmation, sends NearbyClearLocationRequest;
 * its reply, success or failure, closes the page.
 */
package com.dangdang.reader.find;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.reader.find.adapter.NearbyAdapter;
import com.dangdang.reader.find.domain.NearByHolder;
import com.dangdang.reader.find.domain.NearbyItem;
import com.dangdang.reader.find.util.FindPrefs;
import com.dangdang.reader.find.util.LocationHelper;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.request.NearbyClearLocationRequest;
import com.dangdang.reader.request.NearbySearchRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearByActivity extends BaseStatisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, LocationHelper.GetLocationCallback,
		PullToRefreshBase.OnRefreshListener
{
	private ViewGroup decorView;
	private RelativeLayout contentLayout;
	private ListView listView;
	private View backButton;
	private ImageView menuButton;
	private TextView titleView;
	private Handler handler;
	private MyPullToRefreshListView refreshListView;
	private CustomDialogHelper dialog;
	private LocationHelper locationProvider;

	/**
	 * This is the adapter's backing list, passed by reference. It is only appended to or cleared
	 * and never reassigned, so the adapter always sees the current contents.
	 */
	private ArrayList<NearbyItem> nearbyItems = new ArrayList<NearbyItem>();
	NearbyAdapter adapter;
	private long lastSearchTime = 0L;
	private final int cacheTimeout = 10 * 60 * 1000; // 10分钟
	private int pageSize = 50;
	/**
	 * Offset of the next page to request. It advances by pageSize only when a full page arrives,
	 * and a retry without a location failure resets it to 0. With pageSize 50, two full pages move
	 * it 0 → 50 → 100.
	 */
	private int pageOffset = 0;
	/**
	 * Set when a page shorter than pageSize (including an empty one) arrives. After that, a
	 * pull-up on a non-empty list only closes the refresh indicator.
	 */
	private boolean noMoreData = false;
	/**
	 * True after getLocationError. It makes the retry button restart location instead of
	 * re-sending the search.
	 */
	private boolean locationFailed = false;

	NearByHolder nearByHolder;

	/**
	 * Coordinates from the accepted location fix. Every search, including later pages, sends these
	 * values.
	 */
	private double latitude;
	private double longitude;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.find_nearby_layout);

		// The handler holds the activity only through a weak reference, so queued messages do not
		// keep the activity reachable.
		handler = new NearByHandler(this);
		locationProvider = new LocationHelper(this);
		locationProvider.setGetLocationListener(this);

		findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
		backButton = findViewById(R.id.common_back);
		menuButton = (ImageView) findViewById(R.id.common_menu_btn);
		titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText(getResources().getString(R.string.find_nearpeople));

		// Only a valid login gets the clear-location image and click listener. Otherwise the menu
		// button stays inert.
		if (accountManager.checkTokenValid())
		{
			menuButton.setImageResource(R.drawable.find_nearby_clear);
			menuButton.setOnClickListener(this);
		}

		decorView = (ViewGroup) getWindow().getDecorView();
		contentLayout = (RelativeLayout) findViewById(R.id.root_rl);
		adjustTitleBar(R.id.top);

		refreshListView = new MyPullToRefreshListView(this);
		refreshListView.changeMode(3);
		refreshListView.setBackgroundColor(Color.WHITE);
		refreshListView.init(this);

		// The list fills the space below the title bar.
		RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		pam.addRule(RelativeLayout.BELOW, R.id.top);
		contentLayout.addView(refreshListView, pam);

		adapter = new NearbyAdapter(this, nearbyItems);
		listView = refreshListView.getRefreshableView();

		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		// A transparent cache hint and selector stop the list from drawing its default row
		// highlight.
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));

		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Message 2 hides the loading spinner and closes any running refresh. Location updates
		// stop while the page is not visible.
		handler.sendEmptyMessage(2);
		locationProvider.stopLocation();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The list survives a pause, so location and the first search start only when it is empty.
		// Without a network, an empty list shows the no-network prompt, while existing rows stay
		// visible with the prompt hidden.
		if (!NetUtils.isNetworkConnected(this))
		{
			if (nearbyItems.isEmpty())
			{
				showPromptView(contentLayout, R.drawable.icon_error_no_net,
						R.string.no_net_tip, R.string.refresh);
			}
			else
			{
				hidePromptView(contentLayout);
			}
		}
		else
		{
			hidePromptView(contentLayout);
			if (nearbyItems.isEmpty())
			{
				showGifLoadingByUi(decorView, -1);
				locationProvider.startLocation();
			}
		}
	}

	@Override
	protected void onRetryClick()
	{
		// After a location failure there are no usable coordinates yet, so retry restarts
		// location. Otherwise it re-sends the search from offset 0.
		if (locationFailed)
		{
			showGifLoadingByUi(decorView, -1);
			locationProvider.startLocation();
		}
		else
		{
			pageOffset = 0;
			searchNearby(true);
		}
		super.onRetryClick();
	}

	@Override
	protected void onDestroyImpl()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetInvalidated();
		}
		if (nearbyItems != null)
		{
			nearbyItems.clear();
		}
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	@Override
	public void onPullDownRefresh()
	{
		// Pull-down does not reload anything; it closes the indicator immediately.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onPullUpRefresh()
	{
		// Pull-up requests the next page unless a short page has already been seen and rows exist.
		// With an empty list it always sends a request.
		if (nearbyItems.size() > 0 && noMoreData)
		{
			refreshListView.onRefreshComplete();
		}
		else
		{
			searchNearby(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions beyond the data list are ignored.
		if (position < nearbyItems.size())
		{
			NearbyItem ni = nearbyItems.get(position);
			OtherPersonalActivity.launch(this, ni.getUserId(), ni.getNickname());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_back:
			finish();
			break;
		case R.id.common_menu_btn:
			// The dialog is created on first use and then reused. The activity is passed as its
			// click listener, and that is how the confirm_tv case below is reached.
			if (dialog == null)
			{
				dialog = new CustomDialogHelper(this);
			}
			dialog.showCustomDialog(R.string.clear_location_confirm, R.string.clear_location,
					R.string.shelf_cancel, this);
			break;
		case R.id.confirm_tv:
			// The list is emptied and the spinner shown before the clear request, so no old rows
			// remain while it runs.
			nearbyItems.clear();
			adapter.notifyDataSetChanged();
			showGifLoadingByUi(decorView, -1);
			sendRequest(new NearbyClearLocationRequest(handler));
			break;
		default:
			break;
		}
	}

	@Override
	public void getLocation(double latitude, double longitude)
	{
		// Only a fix that arrives while the list is empty triggers a search. Later location
		// updates are ignored, so they do not restart paging or overwrite the coordinates used for
		// later pages.
		if (nearbyItems == null || nearbyItems.isEmpty())
		{
			this.latitude = latitude;
			this.longitude = longitude;
			LogM.l("get location:" + latitude + "," + longitude);
			locationFailed = false;
			searchNearby(true);
		}
	}

	private void searchNearby(boolean show)
	{
		if (show)
		{
			showGifLoadingByUi(decorView, -1);
		}
		// If building or sending the request throws, the spinner is hidden and no prompt is shown.
		try
		{
			sendRequest(new NearbySearchRequest(handler, pageOffset, pageSize, latitude, longitude));
		}
		catch (Throwable e)
		{
			hideGifLoadingByUi(decorView);
		}
	}

	@Override
	public void getLocationError()
	{
		hideGifLoadingByUi(decorView);
		showPromptView(contentLayout, R.drawable.icon_error_404, R.string.get_location_fail,
				R.string.refresh);
		locationFailed = true;
		// Message 2 also closes a pull-up refresh that may still be running.
		handler.sendEmptyMessage(2);
	}

	private static final class NearByHandler extends Handler
	{
		private final WeakReference<NearByActivity> activityRef;

		NearByHandler(NearByActivity activity)
		{
			this.activityRef = new WeakReference<NearByActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void handleMessage(Message msg)
		{
			NearByActivity activity = activityRef.get();
			if (activity != null)
			{
				try
				{
					// Every message hides the loading spinner first, whatever its code.
					activity.hideGifLoadingByUi(activity.decorView);
					switch (msg.what)
					{
					case 1:
						// Code 1 carries the page list posted by the success branch below.
						// Non-empty pages are appended, and the empty prompt appears only if the
						// whole list is still empty afterwards.
						ArrayList<NearbyItem> list = (ArrayList<NearbyItem>) msg.obj;
						activity.hidePromptView(activity.contentLayout);
						activity.refreshListView.onRefreshComplete();
						if (!list.isEmpty())
						{
							activity.nearbyItems.addAll(list);
							activity.adapter.notifyDataSetChanged();
						}
						if (activity.nearbyItems.isEmpty())
						{
							activity.showPromptView(activity.contentLayout,
									R.drawable.icon_empty, R.string.nearby_no_data,
									R.string.refresh);
						}
						return;
					case 2:
						activity.hideGifLoadingByUi(activity.decorView);
						activity.refreshListView.onRefreshComplete();
						return;
					case 3:
						// Existing rows stay on screen after an error; the error prompt appears
						// only when there is nothing to show.
						if (activity.nearbyItems.isEmpty())
						{
							activity.showPromptView(activity.contentLayout,
									R.drawable.icon_error_server, R.string.time_out_tip,
									R.string.refresh);
						}
						return;
					case 4:
						// Stores a location state of false, then closes the page with the custom
						// exit transition.
						FindPrefs.getInstance(activity).setLocationState(false);
						activity.finish();
						activity.overridePendingTransition(R.anim.book_review_group_activity_in,
								R.anim.book_review_activity_out);
						return;
					case MSG_REQUEST_SUCCESS:
					{
						if (msg.obj != null && msg.obj instanceof RequestResult)
						{
							RequestResult requestResult = (RequestResult) msg.obj;
							// Any successful reply stores a location state of true before the
							// branch on the action name.
							FindPrefs.getInstance(activity).setLocationState(true);
							if (requestResult != null)
							{
								String action = requestResult.getAction();
								if ("nearbyClearLocation".equals(action))
								{
									activity.handler.sendEmptyMessage(4);
								}
								else if ("nearbySearch".equals(action))
								{
									activity.nearByHolder = (NearByHolder) requestResult
											.getResult();
									if (activity.nearByHolder != null)
									{
										List<NearbyItem> nearbyList = activity.nearByHolder
												.getNearbyList();
										// A reply with no holder or no list is treated like a
										// failure (code 3).
										if (nearbyList != null) // success
										{
											Message okMsg = activity.handler
													.obtainMessage(1);
											// A full page of 50 moves pageOffset on by 50 and
											// stamps lastSearchTime. Anything shorter, including 0
											// items, sets noMoreData, so later pull-ups stop
											// requesting.
											if (!nearbyList.isEmpty()
													&& nearbyList.size() == activity.pageSize)
											{
												activity.pageOffset += activity.pageSize;
												activity.lastSearchTime = System
														.currentTimeMillis();
											}
											else
											{
												activity.noMoreData = true;
											}
											okMsg.obj = nearbyList;
											activity.handler.sendMessage(okMsg);
										}
										else
										{
											activity.handler
													.sendEmptyMessage(3);
										}
									}
									else
									{
										activity.handler.sendEmptyMessage(3);
									}
								}
							}
						}
						break;
					}
					case MSG_REQUEST_FAIL:
					{
						if (msg.obj != null && msg.obj instanceof RequestResult)
						{
							RequestResult requestResult = (RequestResult) msg.obj;
							if (requestResult != null)
							{
								String action = requestResult.getAction();
								// A failed clear-location request still leaves the page through
								// code 4. A failed search closes the refresh and shows the error
								// prompt through code 3.
								if ("nearbyClearLocation".equals(action))
								{
									activity.handler.sendEmptyMessage(4);
								}
								else if ("nearbySearch".equals(action))
								{
									activity.refreshListView.onRefreshComplete();
									activity.handler.sendEmptyMessage(3);
								}
							}
						}
						break;
					}
					default:
						break;
					}
				}
				catch (Throwable e)
				{
					// Any exception while handling a message is logged and swallowed, so it does
					// not propagate out of handleMessage.
					LogM.e("NearByActivity", e.toString());
				}
			}
		}
	}
}
