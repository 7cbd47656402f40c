/*
 * A single-field data holder, Serializable so it can travel in an Intent.
 */
package com.dangdang.reader.checkin.model;

import java.io.Serializable;

/**
 * Reply of getIntegralItemList; only the account's integral total is read.
 */
public class GetIntegralResult implements Serializable {

    public int accountIntegralTotal;
}
