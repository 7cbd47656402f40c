/*
 * An unchecked exception, so it can pass through callbacks without being declared.
 */
package com.dangdang.reader.checkin.network;

/**
 * A reply whose status code is not 0, with the server's code and message.
 */
public class DangError extends RuntimeException {

    private final int mCode;
    private final String mReason;

    public DangError(int code, String reason) {
        // Passing reason to super makes getMessage return the same text as getmReason.
        super(reason);
        mCode = code;
        mReason = reason;
    }

    public int getmCode() {
        return mCode;
    }

    public String getmReason() {
        return mReason;
    }
}
