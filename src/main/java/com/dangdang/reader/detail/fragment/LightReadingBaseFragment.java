/*
 * Abstract base fragment that overrides sendRequest only to pass each request straight to
 * BaseFragment.
 */
package com.dangdang.reader.detail.fragment;

import com.dangdang.zframework.BaseFragment;
import com.dangdang.zframework.network.command.Request;

public abstract class LightReadingBaseFragment extends BaseFragment
{
	@Override
	public void sendRequest(Request<?> request)
	{
		super.sendRequest(request);
	}
}
