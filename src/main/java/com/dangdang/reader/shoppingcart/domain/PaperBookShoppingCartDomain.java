/*
 * A serializable data object for one paper book cart item, passed whole as the "data" extra to
 * ShoppingCartChangeBuyActivity. That screen reads productId for the swap request, changeGiftList
 * for its list, and selectedGift to decide whether the remove menu appears. The other fields are
 * plain values that are set and read through accessors.
 */
package com.dangdang.reader.shoppingcart.domain;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * One paper book item of the paper book cart. Prices are in yuan; itemCount is the count in the cart, editItemCount the count being edited, stock the most that can be bought.
 */
public class PaperBookShoppingCartDomain implements Serializable {
    private String productId;
    private String productName;
    private String imgUrl;
    private int itemCount;
    /**
     * editItemCount is a separate field: setting it leaves itemCount unchanged, and no setter here
     * checks counts against stock or for negatives.
     */
    private int editItemCount;
    private int stock;
    /**
     * Prices are floats, so they carry binary rounding.
     */
    private float minPrice;
    private float originalPrice;
    private float salePrice;
    /**
     * Declared as ArrayList, which is Serializable, so the item can still be written into an
     * Intent extra.
     */
    private ArrayList<Gift> changeGiftList;
    /**
     * Non-null means a gift is already chosen; the change-buy screen then shows its remove menu
     * and removes the gift by its itemGiftId.
     */
    private Gift selectedGift;
    private boolean canChangeBuy;
    private boolean checked;
    /**
     * checked and isEditSelect are separate flags, and both are false until set.
     */
    private boolean isEditSelect;
    private boolean preSale;
    private boolean valid;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getEditItemCount() {
        return editItemCount;
    }

    public void setEditItemCount(int editItemCount) {
        this.editItemCount = editItemCount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public ArrayList<Gift> getChangeGiftList() {
        // Returns the held list itself, so gifts added or removed through it change this item.
        return changeGiftList;
    }

    public void setChangeGiftList(ArrayList<Gift> changeGiftList) {
        this.changeGiftList = changeGiftList;
    }

    public Gift getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedGift(Gift selectedGift) {
        // Setting null hides the remove menu the next time the change-buy screen is built.
        this.selectedGift = selectedGift;
    }

    public boolean isCanChangeBuy() {
        return canChangeBuy;
    }

    public void setCanChangeBuy(boolean canChangeBuy) {
        this.canChangeBuy = canChangeBuy;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditSelect() {
        return isEditSelect;
    }

    public void setIsEditSelect(boolean isEditSelect) {
        this.isEditSelect = isEditSelect;
    }

    public boolean isPreSale() {
        return preSale;
    }

    public void setPreSale(boolean preSale) {
        this.preSale = preSale;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
