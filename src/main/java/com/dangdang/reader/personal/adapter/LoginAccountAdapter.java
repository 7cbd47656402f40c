/*
 * Lists login accounts, showing each account's ddAccount text in a recycled row and wiring the
 * row's icon so a tap posts that row's position to the shared handler.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;

import java.util.List;

public final class LoginAccountAdapter extends ShelfBaseAdapter 
{
	private List<DangUserInfo> accounts;
	Handler handler;

	public LoginAccountAdapter(Context context, Object tag, List<DangUserInfo> accounts, Handler handler)
	{
		super(context, tag);
		this.accounts = accounts;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		// A null account list counts as empty, so no rows are built.
		return null == accounts ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Every row reports a null item and id 0, so which account was tapped is known only from
		// the position carried in the handler message.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	protected View getView(int position, View convertView)
	{
		LoginItemHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.login_item, null);
			
			holder = new LoginItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv);
			
			convertView.setTag(holder);
		} else {
			holder = (LoginItemHolder) convertView.getTag();
		}

		DangUserInfo info = accounts.get(position);
		holder.text.setText(info.ddAccount);
		// A fresh listener is set on each bind because a recycled view may now show a different
		// position.
		holder.icon.setOnClickListener(new AccountClickListener(this, position));
		
		return convertView;
	}

	final class LoginItemHolder 
	{
		ImageView icon;
		TextView text;
	}
}
