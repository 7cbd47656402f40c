/*
 * A one-method contract that exposes a book's sale id; PartReadInfo implements it.
 */
package com.dangdang.reader.dread.data;

/**
 * Read info of a book that is sold by sale (series) id as well as by product id.
 */
public interface SaleReadInfo {

	String getSaleId();
}
