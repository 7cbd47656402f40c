/*
 * Immutable holder: the four references are final and set once in the constructor. It is
 * Serializable only as far as the values placed in it are.
 */
package com.dangdang.reader.checkin.network.bean;

import java.io.Serializable;

/**
 * Four values zipped from four calls, handed on together.
 */
public class FourTuple<A, B, C, D> implements Serializable {

    /**
     * No null checks are made, so any slot may hold null.
     */
    private final A first;
    private final B second;
    private final C third;
    private final D fourth;

    public FourTuple(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public D getFourth() {
        return fourth;
    }
}
