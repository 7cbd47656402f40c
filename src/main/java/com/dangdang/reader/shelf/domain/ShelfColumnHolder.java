/*
 * Pairs one ShelfColumn with its list of StoreSale entries in a serializable bean, both null until
 * set.
 */
package com.dangdang.reader.shelf.domain;

import com.dangdang.reader.store.domain.StoreSale;

import java.io.Serializable;
import java.util.List;

public class ShelfColumnHolder implements Serializable{
	private ShelfColumn column;
	private List<StoreSale> saleList;
	
	public ShelfColumn getColumn() {
		return column;
	}
	public void setColumn(ShelfColumn column) {
		this.column = column;
	}
	public List<StoreSale> getSaleList() {
		return saleList;
	}
	public void setSaleList(List<StoreSale> saleList) {
		this.saleList = saleList;
	}
	
	
}
