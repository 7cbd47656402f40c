/*
 * Shows a looked-up word with its dictionary entry, and switches between that entry and a set of
 * online look-up choices. setDict fills in the word and the entry, while searchOnline and
 * queryYoudao switch to online mode. refreshDictState is the one place that makes the online
 * button, the online layout, the Youdao tip and the back button follow the online flag.
 * DictionaryClickListener is given this view, is attached to all seven buttons and can reach the
 * package-private fields and methods.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.WebBrowserActivity;
import com.dangdang.reader.dread.core.epub.DictionaryPopup;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.net.URLEncoder;

/**
 * The entry of a word in the reader's dictionary, with a note button (the word and its entry go
 * into a note) and the ways to look the word up on the net (Youdao, Baidu). "Back" shows the
 * dictionary's entry again after a look-up.
 */
public class DictionaryView extends LinearLayout {

	final Context context;
	View rootView;
	String word;
	String dictExplain;
	String dictNote;
	DictionaryPopup.DictionaryCallback dictListener;
	private TextView wordView;
	private TextView explainView;
	private View onlineView;
	private View onlineLayout;
	private View youdaoTip;
	private boolean online;

	public DictionaryView(Context context) {
		this(context, null);
	}

	public DictionaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		// Inflating with this view as the root puts the layout inside this view and returns this
		// view, so rootView is this.
		rootView = View.inflate(context, R.layout.read_dict_view, this);
		wordView = (TextView) rootView.findViewById(R.id.read_dict_word);
		explainView = (TextView) rootView.findViewById(R.id.read_dict_explain);
		onlineView = rootView.findViewById(R.id.read_dict_online);
		onlineLayout = rootView.findViewById(R.id.read_dict_top_olayout);
		youdaoTip = rootView.findViewById(R.id.read_dict_youdaotip);
		View.OnClickListener listener = new DictionaryClickListener(this);
		int[] ids = { R.id.read_dict_back, R.id.read_dict_e, R.id.read_dict_online, R.id.read_dict_youdao,
				R.id.read_dict_baidu, R.id.read_dict_allresult, R.id.read_dict_youdaotip };
		for (int id : ids) {
			// Every id must be present in read_dict_view; otherwise findViewById returns null and
			// the constructor throws.
			rootView.findViewById(id).setOnClickListener(listener);
		}
	}

	public void setDictListener(DictionaryPopup.DictionaryCallback listener) {
		dictListener = listener;
	}

	/**
	 * Shows the word with the dictionary's entry; reset goes back from a look-up on the net to the
	 * dictionary's entry.
	 */
	public void setDict(String word, String explain, boolean reset) {
		this.word = word;
		this.dictExplain = explain;
		this.dictNote = explain;
		wordView.setText(word);
		explainView.setText(TextUtils.isEmpty(explain) ? context.getString(R.string.read_dict_none) : explain);
		// Without reset the view keeps its current mode, so a new word set while online stays in
		// the online layout.
		if (reset) {
			online = false;
		}
		refreshDictState();
	}

	/** Offers the look-ups on the net in place of the "on the net" button. */
	final void searchOnline() {
		online = true;
		refreshDictState();
	}

	/** Youdao's entry is a page of the net: the tip to open it shows. */
	final void queryYoudao(String word) {
		// Only the flag changes for the button and the layout, which follow it at the next
		// refreshDictState; the tip and its text are set at once.
		online = true;
		youdaoTip.setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.read_dict_allresult)).setText(context.getString(R.string.read_dict_youdao_all, word));
	}

	final void refreshDictState() {
		onlineView.setVisibility(online ? View.GONE : View.VISIBLE);
		onlineLayout.setVisibility(online ? View.VISIBLE : View.GONE);
		// The tip is hidden only here and shown only by queryYoudao, so while online it keeps
		// whatever state it had.
		if (!online) {
			youdaoTip.setVisibility(View.GONE);
		}
		rootView.findViewById(R.id.read_dict_back).setVisibility(online ? View.VISIBLE : View.GONE);
	}

	final void openUrl(String url) {
		Intent intent = new Intent(context, WebBrowserActivity.class);
		intent.putExtra("url", url);
		// The flag is needed because startActivity from a context that is not an Activity requires
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static String getBaiduUrl(String word) {
		return "https://www.baidu.com/s?wd=" + encode(word);
	}

	static String getYoudaoUrl(String word) {
		return "https://dict.youdao.com/w/" + encode(word);
	}

	private static String encode(String word) {
		try {
			// A null word becomes empty, and the word is form-encoded in UTF-8, so "a b" becomes
			// "a+b". If encoding fails, the raw word is returned.
			return URLEncoder.encode(word == null ? "" : word, "UTF-8");
		} catch (Exception e) {
			return word;
		}
	}

	final void showToast(String msg) {
		UiUtil.showToast(context, msg);
	}

	final void printLog(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}
}
