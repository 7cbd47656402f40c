/*
 * Shows a payment-method dialog for one or more StoreEBook items. Each static show method requests
 * four values (the account, the dd money list, the valid coupons and an e-book order flow for the
 * books' product ids), combines them into a FourTuple and passes it to a subscriber on the main
 * thread. The fragment reads its arguments in onCreateView, picks a layout from the order holder's
 * promotion fields and builds an EBookPayModel that handles confirmation. It registers with
 * EventBus in onCreate; in onDestroy it unsubscribes every Subscription gathered from confirm
 * clicks and then unregisters.
 */
package com.dangdang.reader.store.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.bean.FourTuple;
import com.dangdang.reader.pay.PayProductUtils;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.request.AppendShoppingCartRequestV2;
import com.dangdang.reader.shoppingcart.domain.EBookBuySuccessEvent;
import com.dangdang.reader.shoppingcart.domain.EBookRechargeAndBuySuccessEvent;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.BaseActivity;
import com.dangdang.zframework.utils.UiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StoreEBookChoosePayDialogFragment extends DialogFragment {

    /**
     * Read from the "is_one_book" argument; it decides whether cancel adds the first book to the
     * cart or just closes the dialog.
     */
    public boolean isOneBook;
    /**
     * Filled from the "key_ebook_list" argument in onCreateView and passed to the presenter;
     * onCancelClicked reads its first entry.
     */
    List<StoreEBook> ebookList;
    private EBookPayModel presenter;
    private FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder> payInput;
    /**
     * Collects the Subscriptions the presenter returns on confirm, so that onDestroy can cancel
     * them.
     */
    private List<Subscription> subscriptions = new LinkedList<>();
    /**
     * Starts as true and is overwritten from the arguments; a bundle without the key also yields
     * true.
     */
    private boolean showBuySuccessPage = true;

    /**
     * Builds the arguments bundle without the "is_one_book" key, so isOneBook reads back as false
     * and cancel simply dismisses the dialog.
     */
    static void showDialog(Activity activity, List<StoreEBook> ebookList,
                           FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder> payInput,
                           boolean showBuySuccessPage) {
        DialogFragment fragment = new StoreEBookChoosePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_input", payInput);
        // Copied into an ArrayList because putSerializable needs a Serializable value, and the
        // List type does not guarantee one.
        bundle.putSerializable("key_ebook_list", new ArrayList<>(ebookList));
        bundle.putBoolean("key_show_buy_success_page", showBuySuccessPage);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "");
    }

    /**
     * Same as the other showDialog, but it also stores isOneBook, which onCancelClicked checks.
     */
    static void showDialog(Activity activity, List<StoreEBook> ebookList,
                           FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder> payInput,
                           boolean showBuySuccessPage, boolean isOneBook) {
        DialogFragment fragment = new StoreEBookChoosePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_input", payInput);
        bundle.putSerializable("key_ebook_list", new ArrayList<>(ebookList));
        bundle.putBoolean("key_show_buy_success_page", showBuySuccessPage);
        bundle.putBoolean("is_one_book", isOneBook);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Paired with the unregister call in onDestroy; without this registration,
        // OnRechargeAndBuySuccess would never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payInput = (FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder>) getArguments().getSerializable("key_input");
        showBuySuccessPage = getArguments().getBoolean("key_show_buy_success_page", true);
        EBookOrderHolder promotionHolder = payInput.getFourth();
        int layoutId;
        // The golden-bell layout is used only when promotions are switched on and the payable
        // amount differs from the total. For example, switch 1, total 10 and payable 8 picks it,
        // while a payable of 10 falls back to the normal layout.
        if (promotionHolder.getPromotionSwitch() != 0 && promotionHolder.getTotalPrice() != promotionHolder.getPayable()) {
            layoutId = R.layout.dialog_select_payment_method_goldenbell;
        } else {
            layoutId = R.layout.dialog_select_payment_method_normal;
        }
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        binding.getRoot().findViewById(R.id.imbClose).setOnClickListener(new DismissClickListener(this));

        // Show the prompt when a promotion exists but the payable amount equals the total price
        EBookOrderHolder holder = payInput.getFourth();
        // For example, isExistPromotion 1, total 10 and payable 10 shows the prompt; any payable
        // other than the total, or no promotion, hides it.
        if (holder.getIsExistPromotion() == 1 && holder.getPayable() == holder.getTotalPrice()) {
            binding.getRoot().findViewById(R.id.tvPrompt).setVisibility(View.VISIBLE);
        } else binding.getRoot().findViewById(R.id.tvPrompt).setVisibility(View.GONE);
        View root = binding.getRoot();
        // A transparent window background means only the inflated layout is drawn, not the
        // dialog's default background color.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ebookList = (List<StoreEBook>) getArguments().getSerializable("key_ebook_list");
        isOneBook = getArguments().getBoolean("is_one_book");
        if (payInput != null) {
            // The presenter receives the tuple parts in order (account, dd money, coupons and
            // order holder), plus the book list and the success-page flag.
            presenter = new EBookPayModel(
                    this,
                    ebookList,
                    payInput.getFirst(),
                    payInput.getSecond(),
                    payInput.getThird(),
                    payInput.getFourth(),
                    showBuySuccessPage);
            binding.setVariable(2, presenter);
        }
        binding.setVariable(1, this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Cancels each Subscription gathered from confirm clicks, whether finished or not, then
        // empties the list.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // Must match the register call in onCreate, so that the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requires ebookList to hold at least one book when isOneBook is set. A book whose
     * isSupportDevice is not 1 only gets a toast. Otherwise the book goes to the cart, and this
     * path does not dismiss the dialog itself.
     */
    public void onCancelClicked(View view) {
        if (isOneBook) {
            StoreEBook storeEBook = ebookList.get(0);
            if (storeEBook.getIsSupportDevice() != 1)
                UiUtil.showToast(getActivity(), R.string.store_book_detail_not_support_device);
            else {
                appendShoppingCart(storeEBook);
            }
        } else {
            dismiss();
        }
    }

    /**
     * 加入购物车
     */
    public void appendShoppingCart(final StoreEBook mPaperBook) {
        LoadingDialogUtil.show(getActivity(), "", false);
        // Builds a JSON array holding one object: productId and saleId both take the media id, and
        // cId takes getcId(). A media id of 123 with cId 7 gives
        // [{"productId":"123","saleId":"123","cId":"7"}].
        AppendShoppingCartRequestV2 request = new AppendShoppingCartRequestV2(new StringBuilder("[")
                .append("{")
                .append("\"productId\":\"").append(mPaperBook.getMediaId()).append("\"")
                .append(",\"saleId\":\"").append(mPaperBook.getMediaId()).append("\"")
                .append(",\"cId\":\"").append(mPaperBook.getcId()).append("\"")
                .append("}")
                .append("]").toString(), new AppendCartListener(this));

        ((BaseActivity) getActivity()).sendRequest(request);
    }

    public void onConfirmClicked(View view) {
        // Only non-null subscriptions from the presenter are kept, so onDestroy never calls
        // unsubscribe on null.
        Subscription subscription = presenter.onConfirmClicked(view);
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Uses greenrobot EventBus's default posting thread mode, so it runs on whichever thread
     * posted the event. It turns the recharge-and-buy event into an EBookBuySuccessEvent carrying
     * the activity, then closes the dialog.
     */
    @Subscribe
    public void OnRechargeAndBuySuccess(EBookRechargeAndBuySuccessEvent event) {
        EventBus.getDefault().post(new EBookBuySuccessEvent(getActivity()));
        dismiss();
    }

    /**
     * @param ebookList for one or multiple e-books.
     */
    public static Subscription show(Activity activity, List<StoreEBook> ebookList) {
        return show(activity, ebookList, true);
    }

    /**
     * @param ebookList          for one or multiple e-books.
     * @param showBuySuccessPage whether to show the buy-success page after the payment succeeds.
     */
    public static Subscription show(final Activity activity, final List<StoreEBook> ebookList, final boolean showBuySuccessPage) {
        LoadingDialogUtil.show(activity, "", false);
        // combineLatest emits only after each of the four sources has emitted at least once, so
        // the subscriber always gets a complete tuple. Each source passes first through
        // resultHandler and then through its own mapper.
        return Observable.combineLatest(
                DangApiManager.getHttpsService()
                        .getAccount()
                        .flatMap(DangApiManager.resultHandler)
                        .map(new AccountResultMapper()),
                DangApiManager.getHttpsService()
                        .getDdMoneyList()
                        .flatMap(DangApiManager.resultHandler)
                        .map(new DdMoneyResultMapper()),
                DangApiManager.getHttpsService()
                        .getValidCoupon(false)
                        .flatMap(DangApiManager.resultHandler)
                        .map(new CouponResultMapper()),
                DangApiManager.getHttpsService()
                        .getEbookOrderFlowV2(PayProductUtils.getProductIds(ebookList))
                        .flatMap(DangApiManager.resultHandler)
                        .map(new OrderHolderMapper()),
                new FourTupleZipper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentInfoSubscriber(activity, ebookList, showBuySuccessPage));
    }

    /**
     * Holds one AppendShoppingCartRequestV2.RequestResult in a package-visible field, which the
     * second constructor sets.
     */
    public static final class RequestHolder {
        AppendShoppingCartRequestV2.RequestResult requestResult;

        public RequestHolder() {
        }

        public RequestHolder(AppendShoppingCartRequestV2.RequestResult requestResult) {
            this.requestResult = requestResult;
        }
    }

    /* Same as above, with an extra flag handed to the subscriber */
    public static Subscription show(final Activity activity, final List<StoreEBook> ebookList, final boolean showBuySuccessPage, final boolean isSupport) {
        // The same four-request flow as the three-argument show, but it uses the Func mappers and
        // FourTupleZipFunc, and the result goes to a PaymentWithFlagsSubscriber that also receives
        // isSupport.
        LoadingDialogUtil.show(activity, "", false);
        return Observable.combineLatest(
                DangApiManager.getHttpsService()
                        .getAccount()
                        .flatMap(DangApiManager.resultHandler)
                        .map(new AccountResultFunc()),
                DangApiManager.getHttpsService()
                        .getDdMoneyList()
                        .flatMap(DangApiManager.resultHandler)
                        .map(new DdMoneyResultFunc()),
                DangApiManager.getHttpsService()
                        .getValidCoupon(false)
                        .flatMap(DangApiManager.resultHandler)
                        .map(new CouponResultFunc()),
                DangApiManager.getHttpsService()
                        .getEbookOrderFlowV2(PayProductUtils.getProductIds(ebookList))
                        .flatMap(DangApiManager.resultHandler)
                        .map(new OrderHolderFunc()),
                new FourTupleZipFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentWithFlagsSubscriber(activity, ebookList, showBuySuccessPage, isSupport));
    }

}
