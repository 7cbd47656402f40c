/*
 * Binds the payment-method selection dialog layout to an EBookPayModel and a
 * StoreEBookChoosePayDialogFragment. Setters and observable callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later reads and clears those bits, computes texts,
 * visibilities and checked states, and updates only the groups of views whose bits are set. The
 * model's three observables are registered under local ids 0 to 2, so their changes come back
 * through onFieldChange as bits 0x1, 0x2 and 0x4. Click listeners are reusable holders whose
 * setValue returns null for a null target, so the view gets no click handler.
 */
package com.dangdang.reader.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.fragment.EBookPayModel;
import com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DateUtil;

public final class SelectPaymentMethodNormalDialogBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two views that have ids but no bind expressions to slots 19 and 20 of the array
     * that mapBindings returns.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPrompt, 19);
        sViewsWithIds.put(R.id.imbClose, 20);
    }

    // views
    public final android.widget.ImageButton imbClose;
    public final android.widget.TextView tvPrompt;
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.TextView tvMasterAccount;
    private final android.widget.TextView tvRemainingSum;
    private final android.view.View couponDivider;
    private final android.widget.TableRow rowCoupon;
    private final android.widget.RadioButton rbPayMethodTwo;
    private final android.widget.TextView tvDiscount;
    private final android.widget.TableRow rowDiscount;
    private final android.widget.TextView tvExpireDate;
    private final android.widget.Button btnConfirm;
    private final android.widget.Button btnCancel;
    private final android.widget.TextView tvAttachAccount;
    private final android.widget.RadioButton rbAttendPromotion;
    private final android.widget.TextView tvPayable;
    private final android.widget.RadioButton rbPayMethodZero;
    private final android.widget.TextView tvTotalMoney;
    private final android.view.View balanceDivider;
    private final android.widget.TableRow rowBalance;
    private final android.widget.RadioButton rbPayMethodOne;
    // variables
    private com.dangdang.reader.store.fragment.EBookPayModel viewModel;
    private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment dialogFragment;
    private PayMethodClickListener payMethodClickListener;
    private AttendPromotionClickListener attendPromotionClickListener;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    /**
     * Bits: 0x1 pay method, 0x2 attend promotion, 0x4 need recharge, 0x8 viewModel set, 0x10
     * dialogFragment set, 0x20 full invalidation. Starting at -1 makes hasPendingBindings report
     * true before the first bind. Every access is guarded by this.
     */
    private long mDirtyFlags = -1L;

    public SelectPaymentMethodNormalDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable slots, matching the local ids 0, 1 and 2 passed to
        // updateRegistration in executeBindings.
        super(bindingComponent, root, 3);
        // Returns the layout's 21 views indexed by binding slot; each cast below must match the
        // view type at that slot or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.imbClose = (android.widget.ImageButton) bindings[20];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag on each bound view removes the layout's binding marker, leaving the tag
        // free for values such as the radio button tags set in executeBindings.
        this.rootLayout.setTag(null);
        this.tvMasterAccount = (android.widget.TextView) bindings[1];
        this.tvMasterAccount.setTag(null);
        this.tvRemainingSum = (android.widget.TextView) bindings[10];
        this.tvRemainingSum.setTag(null);
        this.couponDivider = (android.view.View) bindings[11];
        this.couponDivider.setTag(null);
        this.rowCoupon = (android.widget.TableRow) bindings[12];
        this.rowCoupon.setTag(null);
        this.rbPayMethodTwo = (android.widget.RadioButton) bindings[13];
        this.rbPayMethodTwo.setTag(null);
        this.tvDiscount = (android.widget.TextView) bindings[14];
        this.tvDiscount.setTag(null);
        this.rowDiscount = (android.widget.TableRow) bindings[15];
        this.rowDiscount.setTag(null);
        this.tvExpireDate = (android.widget.TextView) bindings[16];
        this.tvExpireDate.setTag(null);
        this.btnConfirm = (android.widget.Button) bindings[17];
        this.btnConfirm.setTag(null);
        this.btnCancel = (android.widget.Button) bindings[18];
        this.btnCancel.setTag(null);
        this.tvAttachAccount = (android.widget.TextView) bindings[2];
        this.tvAttachAccount.setTag(null);
        this.rbAttendPromotion = (android.widget.RadioButton) bindings[3];
        this.rbAttendPromotion.setTag(null);
        this.tvPayable = (android.widget.TextView) bindings[4];
        this.tvPayable.setTag(null);
        this.rbPayMethodZero = (android.widget.RadioButton) bindings[5];
        this.rbPayMethodZero.setTag(null);
        this.tvTotalMoney = (android.widget.TextView) bindings[6];
        this.tvTotalMoney.setTag(null);
        this.balanceDivider = (android.view.View) bindings[7];
        this.balanceDivider.setTag(null);
        this.rowBalance = (android.widget.TableRow) bindings[8];
        this.rowBalance.setTag(null);
        this.rbPayMethodOne = (android.widget.RadioButton) bindings[9];
        this.rbPayMethodOne.setTag(null);
        this.tvPrompt = (android.widget.TextView) bindings[19];
        // After linking the root to this binding, invalidateAll schedules the first full pass, so
        // views show model values only once executeBindings runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings(), so this forces every view
                // update, including the one-time radio button tags.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the initial -1 before the first bind, counts as
            // pending; executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable ids 2 and 1 select the model and the fragment. Any other id returns false,
        // telling the caller the variable doesn't belong to this layout. A value of the wrong type
        // throws from the cast.
        if (2 == variableId) {
            setViewModel((com.dangdang.reader.store.fragment.EBookPayModel) variable);
        }
        else if (1 == variableId) {
            setDialogFragment((com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.dangdang.reader.store.fragment.EBookPayModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 is in masks 0x28, 0x29, 0x2a and 0x2c, so a new model recomputes every
            // model-driven view and re-registers all three observables.
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }
    public com.dangdang.reader.store.fragment.EBookPayModel getViewModel() {
        return viewModel;
    }
    public void setDialogFragment(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        synchronized(this) {
            // Bit 0x10 only triggers the 0x30 block: the confirm and cancel listeners and the
            // cancel button text.
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }
    public com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment getDialogFragment() {
        return dialogFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids are the ones used with updateRegistration in executeBindings. An unknown
        // id returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPayMethod(fieldId);
            case 1 :
                return onChangeViewModelAttendPromotion(fieldId);
            case 2 :
                return onChangeViewModelNeedRecharge(fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPayMethod(int fieldId) {
        // Only field id 0, the notification for the whole observable, sets bit 0x1. Other field
        // ids return false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelAttendPromotion(int fieldId) {
        // Bit 0x2 feeds only mask 0x2a, which recomputes and sets the checked state of
        // rbAttendPromotion.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelNeedRecharge(int fieldId) {
        // Bit 0x4 feeds only mask 0x2c, which picks the confirm button label.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A change that arrives while this method runs sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the variables once into locals keeps a single model and fragment for the whole
        // pass, even if a setter runs meanwhile.
        EBookPayModel viewModel = this.viewModel;
        StoreEBookChoosePayDialogFragment dialogFragment = this.dialogFragment;
        // These defaults reach the views when the model is null: zero amounts, no click listeners,
        // and pay method 0 checked.
        ValidCoupon coupon = null;
        boolean hasDiscount = false;
        boolean noCoupon = false;
        int payable = 0;
        int orderTotalPrice = 0;
        int balanceVisibility = 0;
        int couponVisibility = 0;
        double remainingSum = 0.0;
        String payableText = null;
        String expireDateText = null;
        String masterAccountText = null;
        String attachAccountText = null;
        String totalMoneyText = null;
        String remainingSumText = null;
        String confirmText = null;
        PayMethodClickListener payMethodClick = null;
        AttendPromotionClickListener attendPromotionClick = null;
        boolean payMethodZeroChecked = false;
        boolean payMethodOneChecked = false;
        boolean payMethodTwoChecked = false;
        boolean attendPromotionChecked = false;

        // 0x2f covers every model-related bit (0x1, 0x2, 0x4, 0x8) plus the full invalidation bit
        // 0x20.
        if ((dirtyFlags & 0x2fL) != 0) {
            // Runs only when the model was set or everything was invalidated. An observable change
            // alone skips this block and leaves amounts, listeners and visibilities as they were.
            if ((dirtyFlags & 0x28L) != 0) {
                Account account = null;
                DdMoneyHolder moneyHolder = null;
                EBookOrderHolder orderHolder = null;
                EBookOrderHolder priceHolder = null;
                if (viewModel != null) {
                    // Each listener is created once, kept in a field, and pointed at the current
                    // model on later binds.
                    if (payMethodClickListener == null) {
                        payMethodClickListener = new PayMethodClickListener();
                    }
                    payMethodClick = payMethodClickListener.setValue(viewModel);
                    if (attendPromotionClickListener == null) {
                        attendPromotionClickListener = new AttendPromotionClickListener();
                    }
                    attendPromotionClick = attendPromotionClickListener.setValue(viewModel);
                    priceHolder = viewModel.getEBookOrderHolder();
                    orderHolder = viewModel.getEBookOrderHolder();
                    account = viewModel.getAccount();
                    moneyHolder = viewModel.getMoneyHolder();
                }
                if (priceHolder != null) {
                    orderTotalPrice = priceHolder.getTotalPrice();
                } else {
                    orderTotalPrice = 0;
                }
                int totalPrice;
                if (orderHolder != null) {
                    payable = orderHolder.getPayable();
                    totalPrice = orderHolder.getTotalPrice();
                } else {
                    totalPrice = 0;
                    payable = 0;
                }
                int attachAccountMoney;
                int masterAccountMoney;
                if (account != null) {
                    attachAccountMoney = account.getAttachAccountMoney();
                    masterAccountMoney = account.getMasterAccountMoney();
                } else {
                    masterAccountMoney = 0;
                    attachAccountMoney = 0;
                }
                if (moneyHolder != null) {
                    remainingSum = moneyHolder.getRemainingSumRMB();
                }
                // For example, total 1000 and payable 800 gives true, which sets bit 0x200; the
                // discount text is then built from the difference, 200. With a null model both are
                // 0, so there is no discount.
                hasDiscount = payable != orderTotalPrice;
                payableText = Utils.getNewNumber(payable, false);
                attachAccountText = Utils.getNewNumber(attachAccountMoney, false);
                masterAccountText = Utils.getNewNumber(masterAccountMoney, false);
                // The sum of master and attach money is what tvTotalMoney shows.
                int accountMoneySum = masterAccountMoney + attachAccountMoney;
                remainingSumText = String.format("%.2f", Double.valueOf(remainingSum));
                // remaining sum is in yuan, prices are in cents
                double remainingSumCents = 100.0 * remainingSum;
                // Bits 0x40 and up are local branch markers added only to the snapshot, never to
                // mDirtyFlags. Later code reads 0x200 for the discount text and 0x40 for the
                // coupon money. The inner checks repeat the outer condition, so they hold here.
                if ((dirtyFlags & 0x28L) != 0) {
                    if (hasDiscount) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                if (viewModel != null) {
                    // The coupon is chosen against the order's total price; null means no coupon
                    // applies, which hides the coupon rows.
                    coupon = viewModel.getMostSuitableValidCoupon(totalPrice);
                }
                totalMoneyText = Utils.getNewNumber(accountMoneySum, false);
                // For example, 12.5 yuan is 1250.0 cents, which is at least a total of 1000, so
                // rowBalance and its divider are VISIBLE; 9.99 yuan gives 999, so they are GONE.
                // With a null model both sides are 0 and the balance shows.
                boolean balanceEnough = remainingSumCents >= totalPrice;
                noCoupon = coupon == null;
                if ((dirtyFlags & 0x28L) != 0) {
                    if (balanceEnough) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x28L) != 0) {
                    // Without a coupon, 0x40 stays clear, so the couponMoney line below never
                    // calls getCouponMoney.
                    if (noCoupon) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                    }
                }
                String couponEndDate = coupon != null ? coupon.getEndDate() : null;
                balanceVisibility = balanceEnough ? View.VISIBLE : View.GONE;
                couponVisibility = noCoupon ? View.GONE : View.VISIBLE;
                // The coupon end date is parsed with pattern yyyy-MM-dd HH:mm:ss, reformatted as
                // yyyy-MM-dd and inserted into str_expire_date.
                String expireDate = DateUtil.dateFormat(DateUtil.getTimeMillis(couponEndDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
                expireDateText = String.format(getRoot().getResources().getString(R.string.str_expire_date), expireDate);
            }
            // Mask 0x29: the pay method observable changed, or the model was set or everything was
            // invalidated.
            if ((dirtyFlags & 0x29L) != 0) {
                ObservableInt payMethod = null;
                if (viewModel != null) {
                    payMethod = viewModel.getPayMethod();
                }
                // The observable must be registered under local id 0, because onFieldChange sends
                // id 0 to onChangeViewModelPayMethod; swapping ids would set the wrong dirty bit.
                updateRegistration(0, payMethod);
                int payMethodValue = 0;
                if (payMethod != null) {
                    payMethodValue = payMethod.get();
                }
                // At most one of the three is true. Value 1 checks only rbPayMethodOne, and a
                // value outside 0 to 2 leaves all three unchecked.
                payMethodOneChecked = payMethodValue == 1;
                payMethodZeroChecked = payMethodValue == 0;
                payMethodTwoChecked = payMethodValue == 2;
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                ObservableBoolean attendPromotion = null;
                if (viewModel != null) {
                    attendPromotion = viewModel.getAttendPromotion();
                }
                // Id 1 must match case 1 in onFieldChange so that changes set bit 0x2.
                updateRegistration(1, attendPromotion);
                // The button shows the negation of the observable's value. With no observable, the
                // button is checked.
                attendPromotionChecked = attendPromotion != null ? !attendPromotion.get() : true;
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                ObservableBoolean needRecharge = null;
                if (viewModel != null) {
                    needRecharge = viewModel.getNeedRecharge();
                }
                // Id 2 must match case 2 in onFieldChange so that changes set bit 0x4.
                updateRegistration(2, needRecharge);
                boolean needRechargeValue = false;
                if (needRecharge != null) {
                    needRechargeValue = needRecharge.get();
                }
                if ((dirtyFlags & 0x2cL) != 0) {
                    if (needRechargeValue) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                // When a recharge is needed the confirm button reads str_recharge_and_buy,
                // otherwise str_confirm_to_pay.
                confirmText = needRechargeValue ? getRoot().getResources().getString(R.string.str_recharge_and_buy)
                        : getRoot().getResources().getString(R.string.str_confirm_to_pay);
            }
        }
        CancelClickListener cancelClick = null;
        ConfirmClickListener confirmClick = null;
        String cancelText = null;
        // Mask 0x30: the fragment was set or everything was invalidated.
        if ((dirtyFlags & 0x30L) != 0) {
            boolean showAppendToCart = false;
            if (dialogFragment != null) {
                // isOneBook picks the cancel label: append_shopping_cart when true, goback_cart
                // otherwise. A null fragment gives goback_cart and leaves both listeners null.
                showAppendToCart = dialogFragment.isOneBook;
                if (confirmClickListener == null) {
                    confirmClickListener = new ConfirmClickListener();
                }
                confirmClick = confirmClickListener.setValue(dialogFragment);
                if (cancelClickListener == null) {
                    cancelClickListener = new CancelClickListener();
                }
                cancelClick = cancelClickListener.setValue(dialogFragment);
            }
            if ((dirtyFlags & 0x30L) != 0) {
                if (showAppendToCart) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            cancelText = showAppendToCart ? getRoot().getResources().getString(R.string.append_shopping_cart)
                    : getRoot().getResources().getString(R.string.goback_cart);
        }
        // Built only when 0x200 is set, which happens only in the 0x28 block with a discount. For
        // example, 1000 - 800 = 200 is formatted into str_discount_result.
        String discountResultText = (dirtyFlags & 0x200L) != 0
                ? String.format(getRoot().getResources().getString(R.string.str_discount_result),
                Integer.valueOf(orderTotalPrice - payable)) : null;
        // Coupon money is read only when 0x40 marks that a coupon was found; otherwise the value
        // stays null.
        Double couponMoney = (dirtyFlags & 0x40L) != 0 ? Double.valueOf(coupon != null ? coupon.getCouponMoney() : null) : null;
        String discountText = null;
        String attendPromotionText = null;
        if ((dirtyFlags & 0x28L) != 0) {
            // Without a coupon the discount reads 0.00. Without a discount the prefix is empty, so
            // rbAttendPromotion shows only str_need_pay_with_space.
            Double shownCouponMoney = noCoupon ? Double.valueOf("0") : couponMoney;
            String discountPrefix = hasDiscount ? discountResultText : "";
            discountText = String.format("%.2f", shownCouponMoney);
            attendPromotionText = discountPrefix + getRoot().getResources().getString(R.string.str_need_pay_with_space);
        }
        // Every view that depends on model data beyond the three observables is updated here
        // together. The three pay-method buttons share one listener, which receives the clicked
        // view.
        if ((dirtyFlags & 0x28L) != 0) {
            this.tvMasterAccount.setText(masterAccountText);
            this.tvRemainingSum.setText(remainingSumText);
            this.couponDivider.setVisibility(couponVisibility);
            this.rowCoupon.setVisibility(couponVisibility);
            this.rbPayMethodTwo.setOnClickListener(payMethodClick);
            this.tvDiscount.setText(discountText);
            this.rowDiscount.setVisibility(couponVisibility);
            this.tvExpireDate.setText(expireDateText);
            this.tvAttachAccount.setText(attachAccountText);
            this.rbAttendPromotion.setOnClickListener(attendPromotionClick);
            this.rbAttendPromotion.setText(attendPromotionText);
            this.tvPayable.setText(payableText);
            this.rbPayMethodZero.setOnClickListener(payMethodClick);
            this.tvTotalMoney.setText(totalMoneyText);
            this.balanceDivider.setVisibility(balanceVisibility);
            this.rowBalance.setVisibility(balanceVisibility);
            this.rbPayMethodOne.setOnClickListener(payMethodClick);
        }
        // Checked states also update on a pay method change alone, without redrawing amounts or
        // visibilities.
        if ((dirtyFlags & 0x29L) != 0) {
            this.rbPayMethodTwo.setChecked(payMethodTwoChecked);
            this.rbPayMethodZero.setChecked(payMethodZeroChecked);
            this.rbPayMethodOne.setChecked(payMethodOneChecked);
        }
        // Tags 0, 1 and 2 equal the pay method values that check each button above. They are set
        // only on full invalidation, which the constructor triggers, so setting a new model
        // doesn't reset them.
        if ((dirtyFlags & 0x20L) != 0) {
            this.rbPayMethodTwo.setTag(Integer.valueOf(2));
            this.rbAttendPromotion.setTag(Boolean.FALSE);
            this.rbPayMethodZero.setTag(Integer.valueOf(0));
            this.rbPayMethodOne.setTag(Integer.valueOf(1));
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Null listeners from a missing fragment leave the buttons without click handlers.
            this.btnConfirm.setOnClickListener(confirmClick);
            this.btnCancel.setOnClickListener(cancelClick);
            this.btnCancel.setText(cancelText);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            this.btnConfirm.setText(confirmText);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            this.rbAttendPromotion.setChecked(attendPromotionChecked);
        }
    }
    // Listener Stub Implementations
    public static final class PayMethodClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.EBookPayModel value;
        /**
         * Returning null for a null model makes the binding install no listener at all, rather
         * than one that would dereference null on click.
         */
        public PayMethodClickListener setValue(com.dangdang.reader.store.fragment.EBookPayModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The listener is only attached when setValue returned this, so value was non-null
            // when it was installed.
            this.value.onPayMethodClicked(view);
        }
    }
    public static final class AttendPromotionClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.EBookPayModel value;
        /**
         * Same contract as PayMethodClickListener.setValue: a null model yields a null listener.
         */
        public AttendPromotionClickListener setValue(com.dangdang.reader.store.fragment.EBookPayModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onAttendPromotionClicked(view);
        }
    }
    public static final class ConfirmClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value;
        /**
         * A null fragment yields a null listener, so btnConfirm ends up with no click handler.
         */
        public ConfirmClickListener setValue(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onConfirmClicked(view);
        }
    }
    public static final class CancelClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value;
        /**
         * A null fragment yields a null listener, so btnCancel ends up with no click handler.
         */
        public CancelClickListener setValue(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCancelClicked(view);
        }
    }
    public static SelectPaymentMethodNormalDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates the layout into the
        // optional parent through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SelectPaymentMethodNormalDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (SelectPaymentMethodNormalDialogBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_select_payment_method_normal, root, attachToRoot, bindingComponent);
    }
    public static SelectPaymentMethodNormalDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SelectPaymentMethodNormalDialogBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the root tag check still applies.
        return bind(inflater.inflate(R.layout.dialog_select_payment_method_normal, null, false), bindingComponent);
    }
    public static SelectPaymentMethodNormalDialogBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SelectPaymentMethodNormalDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag. Any other view throws here before the
        // constructor casts the mapped views.
        if (!"layout/dialog_select_payment_method_normal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectPaymentMethodNormalDialogBinding(bindingComponent, view);
    }
}
