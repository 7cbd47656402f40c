/*
 * Holds three integers from the server's refusal of a chapter: the sale price and the main and sub
 * balances. ZipPart builds it from the "data" object of a 10004 answer; the values are set once in
 * the constructor and only read after that.
 */
package com.dangdang.reader.dread.format.part;

/**
 * What the server answered about a chapter when it was asked for (the buy information: the
 * chapter's price and the reader's balances), kept on the chapter and handed to the download
 * listeners.
 */
public class ChapterDownloadInfo {

	private int salePrice;
	private int mainBalance;
	private int subBalance;

	public ChapterDownloadInfo(int salePrice, int mainBalance, int subBalance) {
		this.salePrice = salePrice;
		this.mainBalance = mainBalance;
		this.subBalance = subBalance;
	}

	public int getSalePrice() {
		return salePrice;
	}

	public int getMainBalance() {
		return mainBalance;
	}

	public int getSubBalance() {
		return subBalance;
	}
}
