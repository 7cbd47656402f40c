/*
 * Parses a JSON string with fastjson and passes the object, together with its key, to the header's
 * H5 method handler, packaged as a Runnable.
 */
package com.dangdang.reader.bar.view;

import com.alibaba.fastjson.JSONObject;

final class ParseJsonRunnable implements Runnable
{
	final ViewArticleHeaderView header;
	final String json;
	final String key;

	ParseJsonRunnable(ViewArticleHeaderView headerView, String jsonText, String keyText)
	{
		header = headerView;
		json = jsonText;
		key = keyText;
	}

	@Override
	public final void run()
	{
		try
		{
			JSONObject jsonObject = JSONObject.parseObject(json);
			header.handleH5Method(key, jsonObject);
		}
		catch (Exception exception)
		{
			// Parse failures and exceptions thrown by the handler are both caught and only
			// printed.
			exception.printStackTrace();
		}
	}
}
