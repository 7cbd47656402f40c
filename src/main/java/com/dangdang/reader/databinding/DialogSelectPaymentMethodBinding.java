/*
 * Binds a payment-method dialog layout to an e-book pay model and its dialog fragment. It fills
 * the price, balance, wallet and coupon texts, shows or hides the recharge and coupon rows, checks
 * radio buttons and wires click listeners. Setters and observable callbacks only OR bits into
 * pendingDirtyFlags and request a rebind. executeBindings later takes those bits, recomputes just
 * the values whose bits are set, and writes them into the views. The model's three observables are
 * registered at slots 0 to 2 on each rebind, so their later changes return through onFieldChange,
 * while clicks go through four small listener classes that forward to the model or the fragment.
 */
package com.dangdang.reader.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.fragment.EBookPayModel;
import com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DateUtil;

/**
 * Holds every view of the dialog layout, and the two variables the layout expressions read from:
 * the pay model and the dialog fragment.
 */
public final class DialogSelectPaymentMethodBinding extends ViewDataBinding {

    /**
     * The layout has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of the two views that have no binding expressions to indexes 23 and 24 of the
     * bindings array, so mapBindings can find them by id.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton imbClose;
    public final TextView tvPrompt;
    /**
     * Read into a local once at the start of each rebind, so every value in one pass comes from
     * the same model.
     */
    private com.dangdang.reader.store.fragment.EBookPayModel viewModel;
    private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment dialogFragment;
    /**
     * The listener objects are created lazily in executeBindings and reused across rebinds. Only
     * the target each one forwards to is swapped, through setValue.
     */
    private com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding.PayMethodClickListener payMethodListener;
    private com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding.AttendPromotionClickListener attendPromotionListener;
    private com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding.ConfirmClickListener confirmListener;
    private com.dangdang.reader.databinding.DialogSelectPaymentMethodBinding.CancelClickListener cancelListener;
    // Dirty bits: 1 payMethod, 2 attendPromotion, 4 needRecharge, 8 viewModel, 16 dialogFragment, 32 full rebind
    private long pendingDirtyFlags = -1L;
    private final RelativeLayout rlRoot;
    private final TextView tvBalance;
    private final TextView tvAccountTotal;
    private final View dividerTop;
    private final TableRow rowRecharge;
    private final RadioButton rbWallet;
    private final TextView tvWalletMoney;
    private final View dividerMiddle;
    private final TableRow rowPayMethod2;
    private final RadioButton rbPayMethod2;
    private final TextView tvCouponMoney;
    private final TableRow rowCoupon;
    private final TextView tvAttachAccount;
    private final TextView tvExpireDate;
    private final Button btnConfirm;
    private final Button btnCart;
    private final RadioButton cbAttendPromotion;
    private final TextView tvPromotionPrice;
    private final TextView tvGeneralPrice;
    private final TextView tvPromotionInfo;
    private final RadioButton cbCouponSelect;
    private final TextView tvRemainingAmount;
    private final RadioButton rbCardPayment;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPrompt, 23);
        sViewsWithIds.put(R.id.imbClose, 24);
    }

    public DialogSelectPaymentMethodBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observable slots, matching slots 0 to 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // Returns 25 views indexed by binding index. Index 0 is the root layout, and indexes 23
        // and 24 are the two views found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.imbClose = (ImageButton) bindings[24];
        this.rlRoot = (RelativeLayout) bindings[0];
        // Each view found through its layout tag has that tag cleared once it is picked up.
        // tvPrompt and imbClose are found by id and are not cleared here.
        this.rlRoot.setTag(null);
        this.tvBalance = (TextView) bindings[1];
        this.tvBalance.setTag(null);
        this.tvAccountTotal = (TextView) bindings[10];
        this.tvAccountTotal.setTag(null);
        this.dividerTop = (View) bindings[11];
        this.dividerTop.setTag(null);
        this.rowRecharge = (TableRow) bindings[12];
        this.rowRecharge.setTag(null);
        this.rbWallet = (RadioButton) bindings[13];
        this.rbWallet.setTag(null);
        this.tvWalletMoney = (TextView) bindings[14];
        this.tvWalletMoney.setTag(null);
        this.dividerMiddle = (View) bindings[15];
        this.dividerMiddle.setTag(null);
        this.rowPayMethod2 = (TableRow) bindings[16];
        this.rowPayMethod2.setTag(null);
        this.rbPayMethod2 = (RadioButton) bindings[17];
        this.rbPayMethod2.setTag(null);
        this.tvCouponMoney = (TextView) bindings[18];
        this.tvCouponMoney.setTag(null);
        this.rowCoupon = (TableRow) bindings[19];
        this.rowCoupon.setTag(null);
        this.tvAttachAccount = (TextView) bindings[2];
        this.tvAttachAccount.setTag(null);
        this.tvExpireDate = (TextView) bindings[20];
        this.tvExpireDate.setTag(null);
        this.btnConfirm = (Button) bindings[21];
        this.btnConfirm.setTag(null);
        this.btnCart = (Button) bindings[22];
        this.btnCart.setTag(null);
        this.cbAttendPromotion = (RadioButton) bindings[3];
        this.cbAttendPromotion.setTag(null);
        this.tvPromotionPrice = (TextView) bindings[4];
        this.tvPromotionPrice.setTag(null);
        this.tvGeneralPrice = (TextView) bindings[5];
        this.tvGeneralPrice.setTag(null);
        this.tvPromotionInfo = (TextView) bindings[6];
        this.tvPromotionInfo.setTag(null);
        this.cbCouponSelect = (RadioButton) bindings[7];
        this.cbCouponSelect.setTag(null);
        this.tvRemainingAmount = (TextView) bindings[8];
        this.tvRemainingAmount.setTag(null);
        this.rbCardPayment = (RadioButton) bindings[9];
        this.rbCardPayment.setTag(null);
        this.tvPrompt = (TextView) bindings[23];
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Marks everything dirty, so the first rebind fills every view and sets the fixed tags.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns the flags rather than ORing them in. Bit 32 alone is enough, because every
            // mask tested in executeBindings (40, 41, 42, 44, 47, 48 and 32 itself) includes it.
            pendingDirtyFlags = 32;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change is still waiting for executeBindings.
            if (pendingDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable id: 2 sets the view model and 1 sets the dialog fragment. Any
     * other id returns false and changes nothing, and an object of the wrong type for a known id
     * fails in the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2:
                setViewModel((com.dangdang.reader.store.fragment.EBookPayModel) variable);
                break;
            case 1:
                setDialogFragment((com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * The reference is stored before bit 8 is marked, so the rebind reads the new model. Bit 8 is
     * part of masks 40, 41, 42 and 44, so replacing the model recomputes every model-driven value
     * and re-registers all three observables.
     */
    public void setViewModel(com.dangdang.reader.store.fragment.EBookPayModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            pendingDirtyFlags |= 8;
        }
        super.requestRebind();
    }

    public com.dangdang.reader.store.fragment.EBookPayModel getViewModel() {
        return viewModel;
    }

    /**
     * Bit 16 only reaches mask 48, which covers the confirm and cart listeners and the cart button
     * text.
     */
    public void setDialogFragment(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        synchronized (this) {
            pendingDirtyFlags |= 16;
        }
        super.requestRebind();
    }

    public com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment getDialogFragment() {
        return dialogFragment;
    }

    /**
     * localFieldId is the slot passed to updateRegistration(slot, observable) in the rebind. Slot 0
     * is payMethod, 1 is attendPromotion and 2 is needRecharge.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePayMethod(fieldId);
            case 1:
                return onChangeAttendPromotion(fieldId);
            case 2:
                return onChangeNeedRecharge(fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks bit 1 and reports true; any other id is ignored. Bit 1 feeds mask 41,
     * which refreshes just the checked state of the three pay-method radio buttons.
     */
    private boolean onChangePayMethod(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    pendingDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    /**
     * Bit 2 feeds mask 42, which refreshes only the checked states of the two promotion buttons.
     */
    private boolean onChangeAttendPromotion(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    pendingDirtyFlags |= 2;
                }
                return true;
        }
        return false;
    }

    /**
     * Bit 4 feeds mask 44, which refreshes only the confirm button text.
     */
    private boolean onChangeNeedRecharge(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    pendingDirtyFlags |= 4;
                }
                return true;
        }
        return false;
    }

    /**
     * Recomputes only the groups whose dirty bits are set, then writes each group's views under
     * the same mask. Values of skipped groups stay null, false or 0 but are never written, because
     * the view writes use the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change that arrives while views
            // are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = pendingDirtyFlags;
            pendingDirtyFlags = 0;
        }
        boolean viewModelPayMethodIntEquals1 = false;
        com.dangdang.reader.store.fragment.EBookPayModel viewModel = this.viewModel;
        boolean viewModelPayMethodIntEquals0 = false;
        boolean viewModelPayMethodIntEquals2 = false;
        String tvPromotionPriceText = null;
        boolean viewModelMostSuitableValidCouponIsNull = false;
        int rechargeRowVisibility = 0;
        com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment dialogFragment = this.dialogFragment;
        double viewModelMoneyHolderRemainingSumRMB = 0.0;
        String tvGeneralPriceText = null;
        int couponRowVisibility = 0;
        String tvExpireDateText = null;
        String tvAccountTotalText = null;
        String tvPromotionInfoText = null;
        String btnConfirmText;
        ValidCoupon viewModelMostSuitableValidCoupon;
        String totalPriceText;
        boolean viewModelAttendPromotionBoolean;
        String tvWalletMoneyText;
        PayMethodClickListener boundPayMethodListener;
        String masterAccountMoneyText;
        String attachAccountMoneyText;
        boolean viewModelAttendPromotionBooleanNot;
        AttendPromotionClickListener boundAttendPromotionListener;

        // 47 is bits 1, 2, 4, 8 and 32, so any model-related change enters this block.
        if ((dirtyFlags & 47) != 0) {
            // Mask 40 (bits 8 and 32) means the model was replaced or a full rebind was asked for,
            // so every derived text, visibility and listener is recomputed.
            if ((dirtyFlags & 40) != 0) {
                DdMoneyHolder viewModelMoneyHolder;
                Account viewModelAccount;
                EBookOrderHolder viewModelEBookOrderHolder;
                if (viewModel != null) {
                    if (payMethodListener == null) {
                        payMethodListener = new PayMethodClickListener();
                    }
                    // setValue returns the listener itself here because the model is non-null.
                    boundPayMethodListener = payMethodListener.setValue(viewModel);
                    if (attendPromotionListener == null) {
                        attendPromotionListener = new AttendPromotionClickListener();
                    }
                    boundAttendPromotionListener = attendPromotionListener.setValue(viewModel);
                    viewModelEBookOrderHolder = viewModel.getEBookOrderHolder();
                    viewModelAccount = viewModel.getAccount();
                    viewModelMoneyHolder = viewModel.getMoneyHolder();
                } else {
                    viewModelMoneyHolder = null;
                    viewModelAccount = null;
                    viewModelEBookOrderHolder = null;
                    boundAttendPromotionListener = null;
                    boundPayMethodListener = null;
                }

                int viewModelEBookOrderHolderTotalPrice;
                EBookOrderHolder.PriceExtraInfo viewModelEBookOrderHolderPromotionPrices;
                EBookOrderHolder.PriceExtraInfo viewModelEBookOrderHolderPromotionPrices1;
                // Both promotion-price locals come from the same getter. One supplies the amount
                // subtracted for the general price text, the other the general and promotion price
                // texts.
                if (viewModelEBookOrderHolder != null) {
                    viewModelEBookOrderHolderPromotionPrices = viewModelEBookOrderHolder.getPromotionPrices();
                    viewModelEBookOrderHolderPromotionPrices1 = viewModelEBookOrderHolder.getPromotionPrices();
                    viewModelEBookOrderHolderTotalPrice = viewModelEBookOrderHolder.getTotalPrice();
                } else {
                    viewModelEBookOrderHolderTotalPrice = 0;
                    viewModelEBookOrderHolderPromotionPrices1 = null;
                    viewModelEBookOrderHolderPromotionPrices = null;
                }

                int viewModelAccountMasterAccountMoney;
                int viewModelAccountAttachAccountMoney;
                if (viewModelAccount != null) {
                    viewModelAccountAttachAccountMoney = viewModelAccount.getAttachAccountMoney();
                    viewModelAccountMasterAccountMoney = viewModelAccount.getMasterAccountMoney();
                } else {
                    viewModelAccountMasterAccountMoney = 0;
                    viewModelAccountAttachAccountMoney = 0;
                }
                if (viewModelMoneyHolder != null) {
                    viewModelMoneyHolderRemainingSumRMB = viewModelMoneyHolder.getRemainingSumRMB();
                }
                int promotionProductPriceToSubtract = viewModelEBookOrderHolderPromotionPrices != null
                        ? viewModelEBookOrderHolderPromotionPrices.getPromotionProductPrice() : 0;
                int generalProductPrice;
                int promotionProductPrice;
                if (viewModelEBookOrderHolderPromotionPrices1 != null) {
                    generalProductPrice = viewModelEBookOrderHolderPromotionPrices1.getGeneralProductPrice();
                    promotionProductPrice = viewModelEBookOrderHolderPromotionPrices1.getPromotionProductPrice();
                } else {
                    promotionProductPrice = 0;
                    generalProductPrice = 0;
                }

                if (viewModel != null) {
                    // The model picks the coupon from the total price. A null result hides the
                    // coupon rows and turns the coupon money text into "0.00".
                    viewModelMostSuitableValidCoupon = viewModel.getMostSuitableValidCoupon(viewModelEBookOrderHolderTotalPrice);
                } else {
                    viewModelMostSuitableValidCoupon = null;
                }

                totalPriceText = Utils.getNewNumber(viewModelEBookOrderHolderTotalPrice, false);
                attachAccountMoneyText = Utils.getNewNumber(viewModelAccountAttachAccountMoney, false);
                masterAccountMoneyText = Utils.getNewNumber(viewModelAccountMasterAccountMoney, false);
                // The sum is computed in int before formatting, for example 800 master plus 200
                // attached gives 1000.
                int viewModelAccountTotalMoney = viewModelAccountMasterAccountMoney + viewModelAccountAttachAccountMoney;
                // For example 6.0 becomes "6.00". String.format uses the default locale, so the
                // decimal separator can differ by device.
                tvWalletMoneyText = String.format("%.2f", Double.valueOf(viewModelMoneyHolderRemainingSumRMB));
                // remaining sum is in yuan, prices are in cents
                double viewModelMoneyHolderRemainingSumRmb100 = 100.0 * viewModelMoneyHolderRemainingSumRMB;
                tvPromotionInfoText = String.valueOf(generalProductPrice);
                // Worked example: a total of 1000, a general price of 300 and a promotion price of
                // 200 give 700 here and 500 at priceDifference. tvGeneralPrice then shows 500,
                // tvPromotionInfo 300 and tvPromotionPrice 200.
                int priceWithoutGeneral = viewModelEBookOrderHolderTotalPrice - generalProductPrice;
                tvPromotionPriceText = String.valueOf(promotionProductPrice);
                viewModelMostSuitableValidCouponIsNull = viewModelMostSuitableValidCoupon == null;
                tvAccountTotalText = Utils.getNewNumber(viewModelAccountTotalMoney, false);
                // For example a remaining sum of 6.0 gives 600.0, which is at least a total of
                // 500, so the result is true. A sum of 4.99 gives 499.0 and false.
                boolean balanceSufficient = viewModelMoneyHolderRemainingSumRmb100 >= viewModelEBookOrderHolderTotalPrice;

                // Marks the chosen coupon branch in the local copy of the flags. Bit 64 is read
                // again below to decide whether the coupon money is fetched.
                if ((dirtyFlags & 40) != 0) {
                    if (viewModelMostSuitableValidCouponIsNull) {
                        dirtyFlags = dirtyFlags | 128 | 8192;
                    } else {
                        dirtyFlags = dirtyFlags | 64 | 4096;
                    }
                }
                if ((dirtyFlags & 40) != 0) {
                    if (balanceSufficient) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }

                String viewModelValidCouponEndDate = viewModelMostSuitableValidCoupon != null
                        ? viewModelMostSuitableValidCoupon.getEndDate() : null;
                int priceDifference = priceWithoutGeneral - promotionProductPriceToSubtract;
                couponRowVisibility = viewModelMostSuitableValidCouponIsNull ? View.GONE : View.VISIBLE;
                // The recharge row and its top divider are VISIBLE when the balance covers the
                // total and GONE otherwise.
                rechargeRowVisibility = balanceSufficient ? View.VISIBLE : View.GONE;
                // The coupon end date is parsed with a date-time pattern, then reformatted to date
                // only and placed into the str_expire_date format string.
                long endDateMillis = DateUtil.getTimeMillis(viewModelValidCouponEndDate, "yyyy-MM-dd HH:mm:ss");
                tvGeneralPriceText = String.valueOf(priceDifference);
                String endDateText = DateUtil.dateFormat(endDateMillis, "yyyy-MM-dd");
                tvExpireDateText = String.format(getRoot().getResources().getString(R.string.str_expire_date), endDateText);
            } else {
                masterAccountMoneyText = null;
                boundPayMethodListener = null;
                attachAccountMoneyText = null;
                boundAttendPromotionListener = null;
                tvWalletMoneyText = null;
                viewModelMostSuitableValidCoupon = null;
                totalPriceText = null;
            }

            // Mask 41: the payMethod observable changed, the model changed, or a full rebind was
            // asked for.
            if ((dirtyFlags & 41) != 0) {
                ObservableInt viewModelPayMethod;
                if (viewModel != null) {
                    viewModelPayMethod = viewModel.getPayMethod();
                } else {
                    viewModelPayMethod = null;
                }
                // Registers payMethod at slot 0 so its changes reach onFieldChange as slot 0 and
                // set bit 1. Passing null drops any earlier registration.
                updateRegistration(0, viewModelPayMethod);
                int viewModelPayMethodInt;
                if (viewModelPayMethod != null) {
                    viewModelPayMethodInt = viewModelPayMethod.get();
                } else {
                    viewModelPayMethodInt = 0;
                }
                // payMethod 1 checks only rbWallet, 2 only rbPayMethod2 and 0 only rbCardPayment.
                // Any other value leaves all three unchecked, and a missing observable counts as
                // 0.
                viewModelPayMethodIntEquals1 = viewModelPayMethodInt == 1;
                viewModelPayMethodIntEquals0 = viewModelPayMethodInt == 0;
                viewModelPayMethodIntEquals2 = viewModelPayMethodInt == 2;
            }

            if ((dirtyFlags & 42) != 0) {
                ObservableBoolean viewModelAttendPromotion;
                if (viewModel != null) {
                    viewModelAttendPromotion = viewModel.getAttendPromotion();
                } else {
                    viewModelAttendPromotion = null;
                }
                // Slot 1, so changes to attendPromotion reach onFieldChange as slot 1 and set bit
                // 2.
                updateRegistration(1, viewModelAttendPromotion);
                if (viewModelAttendPromotion != null) {
                    viewModelAttendPromotionBoolean = viewModelAttendPromotion.get();
                } else {
                    viewModelAttendPromotionBoolean = false;
                }
                // The two promotion buttons always show opposite states. A missing observable
                // counts as false, which checks cbCouponSelect.
                viewModelAttendPromotionBooleanNot = !viewModelAttendPromotionBoolean;
            } else {
                viewModelAttendPromotionBoolean = false;
                viewModelAttendPromotionBooleanNot = false;
            }

            if ((dirtyFlags & 44) != 0) {
                ObservableBoolean viewModelNeedRecharge;
                if (viewModel != null) {
                    viewModelNeedRecharge = viewModel.getNeedRecharge();
                } else {
                    viewModelNeedRecharge = null;
                }
                // Slot 2, so changes to needRecharge reach onFieldChange as slot 2 and set bit 4.
                updateRegistration(2, viewModelNeedRecharge);
                boolean viewModelNeedRechargeBoolean;
                if (viewModelNeedRecharge != null) {
                    viewModelNeedRechargeBoolean = viewModelNeedRecharge.get();
                } else {
                    viewModelNeedRechargeBoolean = false;
                }
                if ((dirtyFlags & 44) != 0) {
                    if (viewModelNeedRechargeBoolean) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
                // The confirm button reads recharge-and-buy while a recharge is needed, and
                // confirm-to-pay otherwise, including when the observable is missing.
                btnConfirmText = viewModelNeedRechargeBoolean ? getRoot().getResources().getString(R.string.str_recharge_and_buy)
                        : getRoot().getResources().getString(R.string.str_confirm_to_pay);
            } else {
                btnConfirmText = null;
            }
        } else {
            // No model bit is set, so none of these defaults are written to views.
            attachAccountMoneyText = null;
            tvWalletMoneyText = null;
            boundPayMethodListener = null;
            masterAccountMoneyText = null;
            viewModelPayMethodIntEquals2 = false;
            boundAttendPromotionListener = null;
            viewModelAttendPromotionBooleanNot = false;
            tvPromotionPriceText = null;
            viewModelPayMethodIntEquals0 = false;
            viewModelPayMethodIntEquals1 = false;
            viewModelMostSuitableValidCoupon = null;
            viewModelAttendPromotionBoolean = false;
            rechargeRowVisibility = 0;
            viewModelMostSuitableValidCouponIsNull = false;
            tvGeneralPriceText = null;
            btnConfirmText = null;
            tvExpireDateText = null;
            couponRowVisibility = 0;
            tvPromotionInfoText = null;
            tvAccountTotalText = null;
            totalPriceText = null;
        }

        CancelClickListener boundCancelListener;
        ConfirmClickListener boundConfirmListener;
        String btnCartText;
        // Mask 48 (bits 16 and 32): the fragment changed or a full rebind was asked for.
        if ((dirtyFlags & 48) != 0) {
            boolean dialogFragmentIsOneBook;
            if (dialogFragment != null) {
                // Read straight from a field of the fragment, not from an observable. Changing it
                // later does not trigger a rebind unless the fragment is set again or everything
                // is invalidated.
                dialogFragmentIsOneBook = dialogFragment.isOneBook;
                if (confirmListener == null) {
                    confirmListener = new ConfirmClickListener();
                }
                boundConfirmListener = confirmListener.setValue(dialogFragment);
                if (cancelListener == null) {
                    cancelListener = new CancelClickListener();
                }
                boundCancelListener = cancelListener.setValue(dialogFragment);
            } else {
                boundCancelListener = null;
                boundConfirmListener = null;
                dialogFragmentIsOneBook = false;
            }
            if ((dirtyFlags & 48) != 0) {
                if (dialogFragmentIsOneBook) {
                    dirtyFlags |= 32768;
                } else {
                    dirtyFlags |= 16384;
                }
            }
            // A single-book dialog offers adding to the cart, otherwise going back to the cart. A
            // null fragment counts as not single-book.
            btnCartText = dialogFragmentIsOneBook ? getRoot().getResources().getString(R.string.append_shopping_cart)
                    : getRoot().getResources().getString(R.string.goback_cart);
        } else {
            boundCancelListener = null;
            btnCartText = null;
            boundConfirmListener = null;
        }

        // bit 64 is only set when a coupon was found
        Double couponMoney = (dirtyFlags & 64) != 0
                ? Double.valueOf(viewModelMostSuitableValidCoupon != null ? viewModelMostSuitableValidCoupon.getCouponMoney() : null)
                : null;
        // A null coupon formats 0 as "0.00", otherwise the coupon money is formatted, for example
        // 5.0 becomes "5.00".
        String tvCouponMoneyText = (dirtyFlags & 40) != 0
                ? String.format("%.2f", viewModelMostSuitableValidCouponIsNull ? Double.valueOf("0") : couponMoney)
                : null;

        // All three pay radio buttons share one PayMethodClickListener, and both promotion buttons
        // share one AttendPromotionClickListener. A null model installs null, which removes the
        // click handlers.
        if ((dirtyFlags & 40) != 0) {
            this.tvBalance.setText(masterAccountMoneyText);
            this.tvAccountTotal.setText(tvAccountTotalText);
            // dividerTop follows the recharge row's visibility. dividerMiddle, rowPayMethod2 and
            // rowCoupon follow the coupon visibility.
            this.dividerTop.setVisibility(rechargeRowVisibility);
            this.rowRecharge.setVisibility(rechargeRowVisibility);
            this.rbWallet.setOnClickListener(boundPayMethodListener);
            this.tvWalletMoney.setText(tvWalletMoneyText);
            this.dividerMiddle.setVisibility(couponRowVisibility);
            this.rowPayMethod2.setVisibility(couponRowVisibility);
            this.rbPayMethod2.setOnClickListener(boundPayMethodListener);
            this.tvCouponMoney.setText(tvCouponMoneyText);
            this.rowCoupon.setVisibility(couponRowVisibility);
            this.tvAttachAccount.setText(attachAccountMoneyText);
            tvExpireDate.setText(tvExpireDateText);
            this.cbAttendPromotion.setOnClickListener(boundAttendPromotionListener);
            this.tvPromotionPrice.setText(tvPromotionPriceText);
            this.tvGeneralPrice.setText(tvGeneralPriceText);
            tvPromotionInfo.setText(tvPromotionInfoText);
            this.cbCouponSelect.setOnClickListener(boundAttendPromotionListener);
            this.tvRemainingAmount.setText(totalPriceText);
            this.rbCardPayment.setOnClickListener(boundPayMethodListener);
        }
        // Updated on a payMethod change alone, without touching texts or listeners.
        if ((dirtyFlags & 41) != 0) {
            this.rbWallet.setChecked(viewModelPayMethodIntEquals1);
            this.rbPayMethod2.setChecked(viewModelPayMethodIntEquals2);
            this.rbCardPayment.setChecked(viewModelPayMethodIntEquals0);
        }
        // Set only on a full rebind. The numeric tags match the payMethod values that check each
        // radio button (1, 2, 0), and the boolean tags match the attendPromotion value under which
        // each promotion button is checked.
        if ((dirtyFlags & 32) != 0) {
            this.rbWallet.setTag(1);
            this.rbPayMethod2.setTag(2);
            this.cbAttendPromotion.setTag(true);
            this.cbCouponSelect.setTag(false);
            this.rbCardPayment.setTag(0);
        }
        // Both buttons get null listeners when the fragment is null.
        if ((dirtyFlags & 48) != 0) {
            this.btnConfirm.setOnClickListener(boundConfirmListener);
            this.btnCart.setOnClickListener(boundCancelListener);
            this.btnCart.setText(btnCartText);
        }
        // Updated on a needRecharge change alone.
        if ((dirtyFlags & 44) != 0) {
            this.btnConfirm.setText(btnConfirmText);
        }
        // Updated on an attendPromotion change alone.
        if ((dirtyFlags & 42) != 0) {
            this.cbAttendPromotion.setChecked(viewModelAttendPromotionBoolean);
            this.cbCouponSelect.setChecked(viewModelAttendPromotionBooleanNot);
        }
    }

    /**
     * Uses the default binding component, then defers to the four-argument overload.
     */
    public static DialogSelectPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogSelectPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout under the given parent and returns the
        // binding built for it, cast to this class.
        return (DialogSelectPaymentMethodBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.dialog_select_payment_method_goldenbell, root, attachToRoot, bindingComponent);
    }
    public static DialogSelectPaymentMethodBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogSelectPaymentMethodBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, which checks the root
        // tag.
        return bind(inflater.inflate(R.layout.dialog_select_payment_method_goldenbell, null, false), bindingComponent);
    }
    public static DialogSelectPaymentMethodBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DialogSelectPaymentMethodBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted. A view from another layout, or one
        // with no tag, throws a RuntimeException whose message includes the tag it found.
        if (!"layout/dialog_select_payment_method_goldenbell_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogSelectPaymentMethodBinding(bindingComponent, view);
    }
    /**
     * Forwards cart-button clicks to the fragment's onCancelClicked. setValue returns null for a
     * null target, so the button gets no listener rather than one with no target.
     */
    public static final class CancelClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value;
        public CancelClickListener setValue(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancelClicked(arg0); 
        }
    }
    /**
     * Forwards confirm-button clicks to the fragment's onConfirmClicked, with the same null rule
     * in setValue.
     */
    public static final class ConfirmClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value;
        public ConfirmClickListener setValue(com.dangdang.reader.store.fragment.StoreEBookChoosePayDialogFragment value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onConfirmClicked(arg0); 
        }
    }
    /**
     * Used by both cbAttendPromotion and cbCouponSelect. It passes the clicked view on to the
     * model, which can tell the buttons apart by view.
     */
    public static final class AttendPromotionClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.EBookPayModel value;
        public AttendPromotionClickListener setValue(com.dangdang.reader.store.fragment.EBookPayModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAttendPromotionClicked(arg0); 
        }
    }
    /**
     * Used by rbWallet, rbPayMethod2 and rbCardPayment. It passes the clicked view on to the
     * model's onPayMethodClicked.
     */
    public static final class PayMethodClickListener implements android.view.View.OnClickListener{
        private com.dangdang.reader.store.fragment.EBookPayModel value;
        public PayMethodClickListener setValue(com.dangdang.reader.store.fragment.EBookPayModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The view passed on is the one whose tag was set to 0, 1 or 2 during the full rebind.
            this.value.onPayMethodClicked(arg0); 
        }
    }
}
