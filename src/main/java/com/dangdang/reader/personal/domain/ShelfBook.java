package com.dangdang.reader.personal.domain;

public class ShelfBook extends ShelfBaseBook {

	public enum TryOrFull {
		TRY, FULL, INNER_TRY, INNER_FULL, BORROW_FULL, MONTH_FULL, GIFT_FULL
	}
}
