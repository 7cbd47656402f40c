/*
 * Routes clicks in the dictionary panel, by view id, to actions on the owning DictionaryView. It
 * reads the view's word, explanation and note fields and calls its optional dictListener. Most
 * branches first record a statistics event stamped with the current time in milliseconds.
 */
package com.dangdang.reader.dread.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dangdang.reader.R;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.reader.utils.NetUtils;

final class DictionaryClickListener implements View.OnClickListener {
	final DictionaryView dictView;

	DictionaryClickListener(DictionaryView dictView){
		this.dictView = dictView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.read_dict_back://返回
				DDStatisticsService.getDDStatisticsService(dictView.context).addData("returnFromDictionary",
						"operateTime", "" + System.currentTimeMillis());
				// Shows the same word again with its stored explanation; the true flag is passed
				// straight through to setDict.
				dictView.setDict(dictView.word, dictView.dictExplain, true);
				break;
			case R.id.read_dict_e://笔记
				DDStatisticsService.getDDStatisticsService(dictView.context).addData("addNoteInDictionary",
						"operateTime", "" + System.currentTimeMillis());
				// dictListener is optional; when none is set, only the statistics event is
				// recorded.
				if (dictView.dictListener != null) {
					dictView.dictListener.onDictNote(dictView.word, dictView.dictNote);
				}
				break;
			case R.id.read_dict_online://联网查阅
				// Without a connection only a toast is shown. Otherwise the online search starts,
				// the online button slides out to the left and the top layout slides in from the
				// right.
				if (!NetUtils.isNetworkConnected(dictView.context)) {
					dictView.printLog(" no net ");
					dictView.showToast(dictView.context.getString(R.string.network_exp));
				} else {
					dictView.searchOnline();
					View v1 = dictView.rootView.findViewById(R.id.read_dict_online);
					View v2 = dictView.rootView.findViewById(R.id.read_dict_top_olayout);
					Animation oAnim1 = AnimationUtils.loadAnimation(dictView.context, R.anim.push_left_out_fast);
					v1.startAnimation(oAnim1);

					Animation oAnim2 = AnimationUtils.loadAnimation(dictView.context, R.anim.push_right_in_fast);
					v2.startAnimation(oAnim2);
				}
				break;
			case R.id.read_dict_youdao://有道查阅
				DDStatisticsService.getDDStatisticsService(dictView.context).addData("hitYoudaoDictionary",
						"operateTime", "" + System.currentTimeMillis());
				// Queries first, then refreshes the panel state.
				dictView.queryYoudao(dictView.word);
				dictView.refreshDictState();
				break;
			case R.id.read_dict_baidu://百度查阅
				DDStatisticsService.getDDStatisticsService(dictView.context).addData("hitBaiduDictionary",
						"operateTime", "" + System.currentTimeMillis());
				dictView.openUrl(DictionaryView.getBaiduUrl(dictView.word));
				if (dictView.dictListener !=null) {
					dictView.dictListener.onBaidu(dictView.word);
				}
				break;
			// Both ids share one branch. It opens the Youdao page for the word and notifies the
			// listener, but records no statistics event.
			case R.id.read_dict_allresult:
			case R.id.read_dict_youdaotip://有道查阅缩略点击事件
				dictView.openUrl(DictionaryView.getYoudaoUrl(dictView.word));
				if (dictView.dictListener !=null) {
					dictView.dictListener.onYoudao(dictView.word);
				}
				break;
		}
	}
}
