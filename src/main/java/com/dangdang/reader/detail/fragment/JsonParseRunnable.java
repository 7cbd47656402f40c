/*
 * Runnable that parses a JSON string with fastjson and hands the parsed object, together with its
 * source key, to the fragment's callback handler.
 */
package com.dangdang.reader.detail.fragment;

import com.alibaba.fastjson.JSONObject;

final class JsonParseRunnable
	implements Runnable
{

	JsonParseRunnable(DetailContentFragmentV2 detailcontentfragmentv2, String s, String s1)
	{
		fragment = detailcontentfragmentv2;
		json = s;
		sourceKey = s1;
	}

	@Override
	public final void run()
	{
		try
		{
			JSONObject jsonobject = JSONObject.parseObject(json);
			fragment.dealJsCallback(sourceKey, jsonobject);
			return;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private final DetailContentFragmentV2 fragment;
	private final String json;
	private final String sourceKey;
}
