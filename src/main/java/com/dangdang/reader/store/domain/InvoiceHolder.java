/*
 * Serializable holder for two parallel sets of invoice data. One set is ordinary invoices with
 * their category names. The other is the e-prefixed invoices, with their own categories and a
 * prompt text. The two sets are independent lists, and each is null until its setter runs.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceHolder implements Serializable{
	private ArrayList<Invoice> invoices;
	private ArrayList<String> invoiceCategorys;

	/**
	 * The accessors keep the lowercase e right after get or set, as in geteInvoices, matching the
	 * field names.
	 */
	private ArrayList<Invoice> eInvoices;
	private ArrayList<String> eInvoiceCategorys;
	private String eInvoiceWarmPrompt;//电子发票提示
	
	public ArrayList<String> getInvoiceCategorys() {
		return invoiceCategorys;
	}
	public void setInvoiceCategorys(ArrayList<String> invoiceCategorys) {
		this.invoiceCategorys = invoiceCategorys;
	}
	public ArrayList<String> geteInvoiceCategorys() {
		return eInvoiceCategorys;
	}
	public void seteInvoiceCategorys(ArrayList<String> eInvoiceCategorys) {
		this.eInvoiceCategorys = eInvoiceCategorys;
	}
	public ArrayList<Invoice> getInvoices() {
		return invoices;
	}
	public void setInvoices(ArrayList<Invoice> invoices) {
		this.invoices = invoices;
	}
	public String geteInvoiceWarmPrompt() {
		return eInvoiceWarmPrompt;
	}
	public void seteInvoiceWarmPrompt(String eInvoiceWarmPrompt) {
		this.eInvoiceWarmPrompt = eInvoiceWarmPrompt;
	}
	public ArrayList<Invoice> geteInvoices() {
		return eInvoices;
	}
	public void seteInvoices(ArrayList<Invoice> eInvoices) {
		this.eInvoices = eInvoices;
	}
}
