/*
 * Title-less dialog with a transparent window that shows prize text and lets the user claim the
 * prize. Its arguments carry the activity info and the inviter pub id. The take button goes
 * through TakePrizeClickListener, which opens login when needed, and requestPrize sends the claim,
 * handing the reply to TakePrizeSubscriber. The dialog stays registered with EventBus from
 * onCreate to onDestroy, and onDestroy also cancels pending requests.
 */
package com.dangdang.reader.invitefriend;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.invitefriend.model.bean.DangActivity;
import com.dangdang.reader.invitefriend.model.bean.OnLoginSuccessEvent;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TakePrizeDialog extends DialogFragment {

    private Button takePrizeButton;
    private Button closeButton;
    private TextView prizeInfoView;
    private List<Subscription> subscriptions = new LinkedList<>();
    /**
     * Null until the arguments supply it; while it is null, requestPrize shows a toast instead of
     * sending.
     */
    private DangActivity activityInfo;
    private String inviterPubId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_take_prize, container, false);
        // Clears the default window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        takePrizeButton = (Button) rootView.findViewById(R.id.take_prize);
        closeButton = (Button) rootView.findViewById(R.id.close);
        prizeInfoView = (TextView) rootView.findViewById(R.id.prize_info);

        Bundle bundle = getArguments();
        if (bundle != null) {
            activityInfo = (DangActivity) bundle.getSerializable("activity_info");
            inviterPubId = bundle.getString("inviter_pub_id");
            prizeInfoView.setText(activityInfo.getPrizeInfo());
        }

        takePrizeButton.setOnClickListener(new TakePrizeClickListener(this));
        closeButton.setOnClickListener(new DismissClickListener(this));

        return rootView;
    }


    /**
     * Priority 1 puts this handler ahead of subscribers with the default priority. Cancelling
     * delivery keeps those later subscribers from receiving this login event. The claim is then
     * sent now that a user is logged in.
     */
    @Subscribe(priority = 1)
    public void onLoginSuccess(OnLoginSuccessEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);
        requestPrize();
    }

    /**
     * Package-visible for TakePrizeClickListener. Example: an attach account activity id of 7 is
     * sent as the string "7" together with inviterPubId, which is null if the argument was absent.
     */
    final void requestPrize() {
        if (activityInfo == null) {
            UiUtil.showToast(getActivity(), "没有拉新活动信息");
        } else {
            LoadingDialogUtil.show(getActivity(), "");
            Subscription subscription = DangApiManager.getService().getPrize(
                    String.valueOf(activityInfo.getAttachAccountActivityId()),
                    inviterPubId
            ).flatMap(DangApiManager.resultHandler).observeOn(AndroidSchedulers.mainThread()).subscribe(new TakePrizeSubscriber(this));
            // Kept so onDestroy can cancel a claim that is still in flight.
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled before unregistering from EventBus, so after destruction neither
        // a reply nor a login event reaches this dialog.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
