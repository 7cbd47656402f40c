package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * The result of a bell recharge (consume deposit) request; its callers only check that one came.
 */
public class SmallBellRechargeResult implements Serializable {
}
