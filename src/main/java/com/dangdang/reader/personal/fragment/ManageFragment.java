/*
 * Builds a menu of five rows (wallet, books, address, level tasks, feedback) from one repeated row
 * layout, each with a title, a left icon and an activity it opens on click. The view is inflated
 * once and reused, and each time it is returned the host activity is handed a null list. Without
 * login, every row except feedback opens the login screen instead.
 */
package com.dangdang.reader.personal.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangdang.reader.base.BaseReaderFragment;
import com.dangdang.reader.personal.OtherMainActivity;
import com.dangdang.reader.personal.PersonalActivity;
import com.dangdang.reader.personal.PersonalFeedbackActivity;
import com.dangdang.reader.personal.PersonalLevelTaskActivity;
import com.dangdang.reader.personal.PersonalReaderActivity;
import com.dangdang.reader.personal.WalletActivity;
import com.dangdang.reader.store.StoreChooseReceivingAddressActivity;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.xingkong.R;

/**
 * 个人中心管理界面fragment
 *
 *
 */
public class ManageFragment extends BaseReaderFragment implements View.OnClickListener {
	
	private View rootView;
	private TextView walletTitle, bookTitle, taskTitle, addressTitle, helpTitle;
	/**
	 * Filled by loadIcon and read right after by setCompoundDrawables; each call replaces it.
	 */
	private Drawable icon ;

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once; later calls only detach it from its old parent before
		// returning it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personal_manage, null);
		    View view = rootView.findViewById(R.id.wallet);
		    view.setOnClickListener(this);
		    // Each row includes the same layout, so the title is looked up inside the row view;
		    // the wallet row keeps the text from that layout.
		    walletTitle = (TextView) view.findViewById(R.id.title);
		    loadIcon(R.drawable.personal_my_wallet);
		    walletTitle.setCompoundDrawables(icon, null, null, null);
		    
		    view = rootView.findViewById(R.id.book);
		    view.setOnClickListener(this);
		    bookTitle = (TextView) view.findViewById(R.id.title);
		    bookTitle.setText(R.string.my_book);
		    loadIcon(R.drawable.personal_my_reader);
		    bookTitle.setCompoundDrawables(icon, null, null, null);

		    view = rootView.findViewById(R.id.address);
		    view.setOnClickListener(this);
		    addressTitle = (TextView) view.findViewById(R.id.title);
		    addressTitle.setText(R.string.my_addr);
		    loadIcon(R.drawable.personal_my_address);
		    addressTitle.setCompoundDrawables(icon, null, null, null);

            view = rootView.findViewById(R.id.task);
            view.setOnClickListener(this);
            taskTitle = (TextView) view.findViewById(R.id.title);
            taskTitle.setText(R.string.personal_level_task);
            loadIcon(R.drawable.personal_level_task);
            taskTitle.setCompoundDrawables(icon, null, null, null);

		    view = rootView.findViewById(R.id.help);
		    view.setOnClickListener(this);
		    helpTitle = (TextView) view.findViewById(R.id.title);
		    helpTitle.setText(R.string.feedback);
		    loadIcon(R.drawable.personal_help);
		    helpTitle.setCompoundDrawables(icon, null, null, null);
		}else if(rootView.getParent() != null) {
			ViewGroup p = (ViewGroup) rootView.getParent();
			p.removeView(rootView);
		}
		// Passes a null list and fragment to the host, in place of the ones FirstPageFragment
		// registers.
		if (getActivity() instanceof PersonalActivity) {
			((PersonalActivity) getActivity()).setList(null,null);
		}else if (getActivity() instanceof OtherMainActivity){
			((OtherMainActivity) getActivity()).setList(null,null);
		}
		if (getActivity() instanceof PersonalActivity) {
			((PersonalActivity) getActivity()).setView(rootView);
		}
		return rootView;
	}
	
	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * intrinsic size.
	 */
	private void loadIcon(int resId) {
		icon  = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
	}

	@Override
	public void onDestroyImpl() {

	}
	
	@Override
	public void onReady() {

	}

	@Override
	public void onClick(View v) {
        // Every row but help needs a login; otherwise the login screen opens and the click goes no
        // further.
        if(!accountManager.isLogin() && v.getId() != R.id.help){
            LaunchUtils.launchLogin(getActivity());
            return;
        }
		switch (v.getId()) {
		case R.id.wallet:
			startActivity(new Intent(getActivity(), WalletActivity.class));
			break;
		case R.id.book:
			startActivity(new Intent(getActivity(), PersonalReaderActivity.class));
			break;
		case R.id.task:
		    startActivity(new Intent(getActivity(), PersonalLevelTaskActivity.class));
		    break;
		case R.id.address:
			Intent intent = new Intent(getActivity(),StoreChooseReceivingAddressActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.help:
			startActivity(new Intent(getActivity(), PersonalFeedbackActivity.class));
			break;
		}
	}
	
}
