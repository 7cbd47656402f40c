/*
 * Rx mapping step for an account request: it casts the result's data to GetAccountResult and
 * returns its Account, so a different payload type throws a ClassCastException and Rx routes it to
 * onError.
 */
package com.dangdang.reader.store.fragment;

import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.store.domain.bean.GetAccountResult;

import rx.functions.Func1;

final class AccountResultFunc
    implements Func1<RequestResult, Account> {
    AccountResultFunc() {
    }

    @Override
    public final Account call(RequestResult requestResult) {
        return ((GetAccountResult)requestResult.data).getAccount();
    }
}
