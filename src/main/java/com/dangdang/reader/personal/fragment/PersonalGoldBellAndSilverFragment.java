/*
 * Lists one kind of account wallet, chosen by accountType, and reports the account total. The
 * first onCreateViewImpl creates the handler, the wallet list and adapter, registers a receiver
 * for the user-info refresh action and calls getData. getData sends a GetAccountInfoRequest
 * guarded by the loading flag. GoldBellHandler routes the reply to getDataSuccess or
 * getDataFailed, which clear that flag. For the "attach" type, wallets are reordered by status
 * before display.
 */
package com.dangdang.reader.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.WalletAdapter;
import com.dangdang.reader.personal.domain.Wallet;
import com.dangdang.reader.personal.domain.WalletHolder;
import com.dangdang.reader.request.GetAccountInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalGoldBellAndSilverFragment extends BasePersonalFragment {

    /**
     * This listener is optional; it receives accountTotal after every non-empty successful load.
     */
    private GoldTotalListener goldTotalListener;

    public static interface GoldTotalListener {
        void OnBackResult(String result);
    }

    public void setmOnGoldTotalShowListener(GoldTotalListener listener) {
        goldTotalListener = listener;
    }

    private Context context;
    private Handler handler;
    private WalletAdapter adapter;
    private ListView listView;
    private List<Wallet> wallets;

    public String getmAccountType() {
        return accountType;
    }

    public void setmAccountType(String num) {
        accountType = num;
    }

    /**
     * Passed to every GetAccountInfoRequest; the value "attach" (compared case-insensitively) also
     * turns on status ordering in getDataSuccess.
     */
    private String accountType = "";

    private GetAccountInfoRequest accountRequest;

    /**
     * The loading flag allows one request at a time; a second call made while a request is pending
     * does nothing, and the flag clears only in getDataSuccess or getDataFailed.
     */
    public void getData(boolean showWait) {
        if (!loading) {
            loading = true;
            if (showWait) {
                showGifLoadingByUi((ViewGroup) rightView, -1);
            }
            if (wallets.size() - 1 >= 0) {
                wallets.get(wallets.size() - 1).getAttachAccountItemsId();
            }
            accountRequest = new GetAccountInfoRequest(accountType, handler);
            sendRequest(accountRequest);
        }
    }

    /**
     * msg.obj must be a RequestResult; its error code supplies the error view and the toast.
     */
    public void getDataFailed(Message msg) {
        loading = false;
        hideGifLoadingByUi((ViewGroup) rightView);
        if (msg != null) {
            RequestResult result = (RequestResult) msg.obj;
            showErrorView((RelativeLayout) rightView, result);
            showToast(result.getExpCode().errorMessage);
        }
    }

    /**
     * msg.obj must be a WalletHolder. A null holder, a null result or an empty result shows the
     * empty-bell view instead of updating the list.
     */
    public void getDataSuccess(Message msg) {
        loading = false;
        hideErrorView((RelativeLayout) rightView);
        hideGifLoadingByUi((ViewGroup) rightView);
        WalletHolder wa = (WalletHolder) msg.obj;
        if (wa != null && wa.getResult() != null
                && wa.getResult().size() > 0) {
            accountTotal = wa.getAccountTotal();
            if (goldTotalListener != null)
                goldTotalListener.OnBackResult(accountTotal);
            
            // Each pass moves the wallets with one status into list2, keeping their order, and
            // removeAll drops them from list1. Wallets with any other status are never added.
            // Example: statuses [2, 1, 5, 4, 1] become [1, 1, 4, 2], and the 5 is not shown.
            if ("attach".equalsIgnoreCase(accountType)){
            	// Order attached wallets by status: 1, 4, 2, 3
            	List<Wallet> list1 = wa.getResult();
            	List<Wallet> list2 = new ArrayList<Wallet>();
            	for (Wallet wallet : list1) {
            		if(wallet.getStatus() == 1){
            			list2.add(wallet);
            		}
				}
            	list1.removeAll(list2);
            	for (Wallet wallet : list1) {
            		if(wallet.getStatus() == 4)
            			list2.add(wallet);
            	}
            	list1.removeAll(list2);
            	for (Wallet wallet : list1) {
            		if(wallet.getStatus() == 2){
            			list2.add(wallet);
            			
            		}
            	}
            	list1.removeAll(list2);
            	for (Wallet wallet : list1) {
            		if(wallet.getStatus() == 3){
            			list2.add(wallet);
            		}
            	}
            	list1.removeAll(list2);
            	// Only the reordered list2 reaches the adapter; what remains in list1 is
            	// discarded.
            	adapter.notifyData(list2);
            }else{
            	adapter.notifyData(wa.getResult());
            }
            hideErrorView((RelativeLayout) rightView);
        } else {
            showErrorView((RelativeLayout) rightView,
                    R.drawable.icon_empty_wallet, R.string.bell_empty, 0);
        }
    }

    /**
     * Set from the response only on non-empty results, so it keeps its previous value after a
     * failure or an empty result.
     */
    public String accountTotal = "0";
    private boolean loading = false;

    @Override
    public void onDestroyImpl() {
        // Uses the context captured in onCreateViewImpl, where the receiver was registered.
        context.unregisterReceiver(refreshReceiver);
    }

    /**
     * Holds the fragment weakly, so a message that arrives after the fragment is gone is dropped.
     */
    private static final class GoldBellHandler extends Handler {
        private final WeakReference<PersonalGoldBellAndSilverFragment> fragmentRef;

        GoldBellHandler(PersonalGoldBellAndSilverFragment fragment) {
            fragmentRef = new WeakReference<PersonalGoldBellAndSilverFragment>(
                    fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            PersonalGoldBellAndSilverFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                try {
                    // The overlay is hidden for every message, before dispatch; the success and
                    // failure paths also hide it.
                    fragment.hideGifLoadingByUi((ViewGroup) fragment.rightView);
                    switch (msg.what) {
                        case 101:
                            // A 101 or 102 message with a null obj is not passed on, so the
                            // loading flag stays set.
                            if (msg.obj != null) {
                                fragment.getDataSuccess(msg);
                            }
                            break;
                        case 102:
                            if (msg.obj != null)
                                fragment.getDataFailed(msg);
                            break;
                    }
                } catch (Exception e) {
                    LogM.e(fragment.logTag, e.toString());
                }
            }
        }
    }

    private BroadcastReceiver refreshReceiver = new PersonalGoldBellReceiver(
            this);

    @Override
    public void refreshPage() {
        getData(true);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The context is refreshed on every call, including when the cached view is reused.
        context = getActivity();
        if (rightView == null) {
            rightView = inflater.inflate(R.layout.personal_common_listview, null);
            // The handler, wallet list and adapter are created only with the first inflated view,
            // so getData must not run before this branch.
            handler = new GoldBellHandler(this);
            wallets = new ArrayList<Wallet>();
            listView = (ListView) rightView.findViewById(R.id.personal_common_activity_list);
            adapter = new WalletAdapter(wallets, context);
            listView.setAdapter(adapter);
            IntentFilter filter = new IntentFilter();
            // This fragment listens for the user-info refresh action, not the gift-card refresh
            // action used by the other wallet fragments.
            filter.addAction("android.dang.action.refresh.user.info");
            context.registerReceiver(refreshReceiver, filter);
            getData(true);
        } else {
            if (rightView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rightView.getParent();
                parent.removeView(rightView);
            }

        }
        return rightView;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRetryClick() {
        getData(true);
        super.onRetryClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
