/*
 * Builds the square page from one "square" request. On success, each returned module becomes a
 * view chosen by its module type and template number, and the views are stacked in contentLayout.
 * On failure the content is removed and the error view is shown. The load runs when the activity
 * is created and again on retry. Replies arrive through a handler that holds the fragment only
 * weakly, and every module view it builds gets the same click listener.
 */
package com.dangdang.reader.bar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarModuleData;
import com.dangdang.reader.bar.view.BarModule123;
import com.dangdang.reader.bar.view.BarModule4;
import com.dangdang.reader.bar.view.BarModule5;
import com.dangdang.reader.bar.view.BarModule6;
import com.dangdang.reader.bar.view.HotTagView;
import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SquareRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class SquareFragment extends BaseReaderFragment {
	
	private RelativeLayout rootLayout;
	private LinearLayout contentLayout;
	private SquareHandler messageHandler;
	/**
	 * Kept from onCreateViewImpl so the handler can inflate module views later.
	 */
	private LayoutInflater inflater;
	private View.OnClickListener clickListener = new SquareClickListener(this);
	
	public SquareFragment() {
	}
	
	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		messageHandler = new SquareHandler(this);
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_square, null);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_rl);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.bar_square_content_ll);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Apart from onRetryClick, this is the only caller of loadSquare here.
		loadSquare();
	}

	private void loadSquare() {
		showGifLoadingByUi(rootView, -1);
		// Clears an error view left by a failed load before the retry starts.
		hideErrorView(rootLayout);
		sendRequest(new SquareRequest("square", messageHandler));
	}
	
	@Override
	public void onDestroyImpl() {
	}

	@Override
	public void onReady() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private final static class SquareHandler extends Handler {
		
		private final WeakReference<SquareFragment> fragmentRef;
		
		SquareHandler(SquareFragment fragment) {
			fragmentRef = new WeakReference<SquareFragment>(fragment);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			SquareFragment fragment = fragmentRef.get();
			if (fragment != null) {
				try {
					RequestResult requestResult = (RequestResult) msg.obj;
					switch (msg.what) {
					case 101:
						ArrayList<BarModuleData> result = (ArrayList<BarModuleData>) requestResult.getResult();
						fragment.hideGifLoadingByUi();
						// A null or empty result keeps the current modules, and the empty view
						// appears only if nothing was built before.
						if (result != null && result.size() != 0) {
							// The old modules are cleared only once there is data to replace them,
							// so a reload draws the new modules from scratch.
							fragment.contentLayout.removeAllViews();
							View view;
							// One params object is shared by every added view.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							for (BarModuleData barModuleData : result) {
								// Reset on each pass, so an unknown type or template adds nothing
								// instead of re-adding the previous module's view.
								view = null;
								switch (barModuleData.getModule().getType()) {
								case 1:
									// Templates 1 to 3 share one layout. For example, template 2
									// inflates view_bar_module_123, and any template past 6 builds
									// no view.
									switch (barModuleData.getModule().getTemplateNo()) {
									case 1:
									case 2:
									case 3:
										view = fragment.inflater.inflate(R.layout.view_bar_module_123, null);
										((BarModule123) view).setData(barModuleData, fragment.clickListener);
										break;
									case 4:
										view = fragment.inflater.inflate(R.layout.view_bar_module_4, null);
										((BarModule4) view).setData(barModuleData, fragment.clickListener);
										break;
									case 5:
										view = fragment.inflater.inflate(R.layout.view_bar_module_5, null);
										((BarModule5) view).setData(barModuleData, fragment.clickListener);
										break;
									case 6:
										view = fragment.inflater.inflate(R.layout.view_bar_module_6, null);
										((BarModule6) view).setData(barModuleData, fragment.clickListener);
										break;
									}
									break;
								case 2:
									// Module type 2 builds no view.
									break;
								case 3:
									// The tag view is inflated from the activity's context, not
									// from the stored inflater.
									HotTagView hotTagView = (HotTagView) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_hot_tag, null);
									ArrayList tags = new ArrayList();
									// The tag array is copied into a mutable list before it is
									// handed to the view.
									tags.addAll(Arrays.asList(barModuleData.getTagContent()));
									hotTagView.setTags(tags, fragment.clickListener);
									view = hotTagView;
									break;
								}
								if (view != null) {
									fragment.contentLayout.addView(view, params);
								}
							}
						} else if (fragment.contentLayout.getChildCount() == 0) {
							fragment.showEmptyView(fragment.rootLayout, R.drawable.icon_empty, R.string.no_data, R.string.refresh);
						}
						break;
					case 102:
						fragment.hideGifLoadingByUi();
						// Unlike the empty-result case, a failure removes modules that are already
						// shown.
						fragment.contentLayout.removeAllViews();
						fragment.showErrorView(fragment.rootLayout, requestResult);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	public void onRetryClick() {
		loadSquare();
	}
	


}
