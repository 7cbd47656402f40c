/*
 * Parcelable creator for BulkPurchaseGetPurchaseOptionsRequestV2.Chapter; it adds no reading logic
 * of its own and sizes typed arrays.
 */
package com.dangdang.reader.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Chapter from a Parcel.
 */
final class ChapterCreator implements Parcelable.Creator<BulkPurchaseGetPurchaseOptionsRequestV2.Chapter> {
	@Override
	public final BulkPurchaseGetPurchaseOptionsRequestV2.Chapter createFromParcel(final Parcel source) {
		// The Parcel constructor must read fields in the order they were written.
		return new BulkPurchaseGetPurchaseOptionsRequestV2.Chapter(source);
	}

	@Override
	public final BulkPurchaseGetPurchaseOptionsRequestV2.Chapter[] newArray(int size) {
		return new BulkPurchaseGetPurchaseOptionsRequestV2.Chapter[size];
	}
}
