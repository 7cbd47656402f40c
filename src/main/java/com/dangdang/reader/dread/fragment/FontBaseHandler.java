/*
 * Delivers the font request result on the handler's looper thread. handleMessage unwraps the
 * RequestResult, parses message 101 into one merged font list, and passes the error code of
 * message 102 through.
 */
package com.dangdang.reader.dread.fragment;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.dread.data.FontItem;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the answer of the font list request to its page: message 101 carries the data (one entry
 * per action, getFontList and getBoughtFontList, each with its "fontList"), 102 the error. The page
 * gets the bought fonts first, then the fonts for sale that were not bought.
 */
public class FontBaseHandler extends Handler {

	/**
	 * The page is held weakly so a queued message does not keep a closed page alive. Messages for
	 * a gone or detached page are dropped.
	 */
	private final WeakReference<FontBaseFragment> fragment;

	public FontBaseHandler(FontBaseFragment fragment) {
		this.fragment = new WeakReference<FontBaseFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		FontBaseFragment f = fragment.get();
		if (f == null || f.getActivity() == null) {
			return;
		}
		RequestResult<?> result = (RequestResult<?>) msg.obj;
		switch (msg.what) {
		case 101:
			f.handleSuccess(parseFonts((JSONObject) result.getResult()));
			break;
		case 102:
			f.handleFail(result.getExpCode());
			break;
		default:
			break;
		}
	}

	static List<FontItem> parseFonts(JSONObject data) {
		List<FontItem> fonts = new ArrayList<FontItem>();
		if (data == null) {
			return fonts;
		}
		// Bought fonts are added first, so a font in both lists keeps its bought entry. Bought [A]
		// and for sale [A, B] give [A, B], with A taken from the bought list.
		addFonts(fonts, data.getJSONObject("getBoughtFontList"));
		addFonts(fonts, data.getJSONObject("getFontList"));
		return fonts;
	}

	private static void addFonts(List<FontItem> fonts, JSONObject action) {
		if (action == null) {
			return;
		}
		JSONArray array = action.getJSONArray("fontList");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.size(); i++) {
			try {
				FontItem item = JSON.parseObject(array.getJSONObject(i).toJSONString(), FontItem.class);
				if (!contains(fonts, item.productId)) {
					fonts.add(item);
				}
			} catch (Exception e) {
				LogM.e("FontBaseHandler", " parse font " + e);
			}
		}
	}

	private static boolean contains(List<FontItem> fonts, String productId) {
		for (FontItem f : fonts) {
			// Items with a null productId never match, so they are never dropped as duplicates.
			if (f.productId != null && f.productId.equals(productId)) {
				return true;
			}
		}
		return false;
	}
}
