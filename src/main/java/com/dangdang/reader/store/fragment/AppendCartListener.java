/*
 * Handles the reply to an add-to-cart request made from the e-book pay dialog. On either outcome
 * it closes the loading indicator and the dialog fragment, then shows a toast. On success it also
 * posts a RequestHolder wrapping the result on the default EventBus, so components registered
 * there receive the cart response.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.request.AppendShoppingCartRequestV2;
import com.dangdang.reader.request.IRequestListener;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;

final class AppendCartListener
    implements IRequestListener<AppendShoppingCartRequestV2.RequestResult> {
    final StoreEBookChoosePayDialogFragment fragment;

    AppendCartListener(StoreEBookChoosePayDialogFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final void onRequestFailed(OnCommandListener.NetResult netresult, IRequestListener.ServerStatus serverstatus) {
        String message;
        LoadingDialogUtil.dismiss();
        fragment.dismiss();
        // the server reports an item already in the cart with this code
        if (serverstatus.code == 20150008) {
            message = "\u5546\u54c1\u5df2\u52a0\u5165\u8d2d\u7269\u8f66";
        } else {
            message = serverstatus.message;
        }
        UiUtil.showToast(DDApplication.getApplication(), message);
    }

    @Override
    public final void onRequestSuccess(OnCommandListener.NetResult netresult, AppendShoppingCartRequestV2.RequestResult requestresult) {
        UiUtil.showToast(DDApplication.getApplication(), "\u5546\u54c1\u5df2\u52a0\u5165\u8d2d\u7269\u8f66");
        // The event is posted while the fragment still exists and before it is dismissed.
        EventBus.getDefault().post(new StoreEBookChoosePayDialogFragment.RequestHolder(requestresult));
        LoadingDialogUtil.dismiss();
        fragment.dismiss();
    }
}
