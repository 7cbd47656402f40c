/*
 * Starts SearchActivity with a "from" extra. The keyword overload always passes from 1, plus a
 * "keyword" that the activity searches for on its first resume.
 */
package com.dangdang.reader.search;

import android.content.Context;
import android.content.Intent;

public final class SearchLauncher {

	public static void launch(Context context, int from) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	public static void launch(Context context, String keyword){
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("from", 1);
		context.startActivity(intent);
	}

}
