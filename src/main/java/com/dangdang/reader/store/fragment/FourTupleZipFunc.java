/*
 * Zip combiner that packs one emission from each of four requests into a single FourTuple, in this
 * order: account, balance holder, valid coupons, order holder. Rx zip calls it only after every
 * source has emitted, and the payment subscribers read the order holder back through getFourth.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.bean.FourTuple;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.domain.bean.GetValidCouponResult;

import rx.functions.Func4;

final class FourTupleZipFunc
    implements Func4<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder, FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder>> {
    FourTupleZipFunc() {
    }

    @Override
    public final FourTuple<Account, DdMoneyHolder, GetValidCouponResult, EBookOrderHolder> call(Account account, DdMoneyHolder ddmoneyholder, GetValidCouponResult getvalidcouponresult, EBookOrderHolder eBookOrderHolder) {
        return new FourTuple<>(account, ddmoneyholder, getvalidcouponresult, eBookOrderHolder);
    }
}
