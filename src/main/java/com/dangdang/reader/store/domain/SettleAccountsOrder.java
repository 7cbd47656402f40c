package com.dangdang.reader.store.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order within a settlement: delivery address, shipping, payment, invoice and coupon choices,
 * amounts, and the lists of lacking products, cart items and packages. Region ids are Strings
 * here, while ReceivingAddress holds them as ints.
 */
public class SettleAccountsOrder implements Serializable
{
    /**
     * addrId drives isHasAddress and isAddressValid below. payId is only stored.
     */
    private int addrId;
    private int payId;
    /**
     * curEditStep marks the section being edited. The validity checks below treat 0 as address, 1
     * as ship type and 2 as pay type, and a section under edit never counts as valid. Because the
     * unset value is 0, the address reads as invalid until the step is changed.
     */
    private int curEditStep;
    private String countryId;
    private String countryName;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String townId;
    private String townName;
    private String quarterId;
    private String quarterName;
    private String shipName;
    private String shipMb;
    private String shipTel;
    private String shipZip;
    private int shipType;
    private String shipTypeName;
    private String shipMessage;
    private String shipAddress;
    /**
     * shipMbRegularExpress is held as a plain String, and this class never compiles or applies it.
     */
    private String shipMbRegularExpress;
    private int shipDateType;
    /**
     * shipArriveDate is separate from getPredictArriveDate, which reads package send times
     * instead.
     */
    private String shipArriveDate;
    private String senderDescription;
    /**
     * isInvoiceContentValid is stored as given. Nothing here derives it from the invoice fields.
     */
    private boolean isInvoiceContentValid;
    private int invoiceCategory;
    private String invoiceTitle;
    private String invoiceContent;
    private String invoiceBookContent;
    private String invoiceTel;
    private boolean invoiceNeed;
    /**
     * isVatNeed and isSuppotFreeShippingFee are int flags, not booleans, and read as 0 when unset.
     */
    private int isVatNeed;
    /**
     * These coupon fields are per order. SettleAccounts carries its own couponType, couponAmount
     * and couponNumber, and nothing here keeps the two in step.
     */
    private int couponType;
    private float couponAmount;
    private String couponNumber;
    private String payFrom;
    private int payType;
    private String payTypeName;
    private int shopId;
    private String shopName;
    private String shopPromoMsg;
    private String shopPromoMsgFlag;
    private int pickUpId;
    private int pickUpTownId;
    private String promotionId;
    private String promotionType;
    private String promotionTitle;
    private boolean isLocalArrive;
    private boolean isOnlyGift;

    /**
     * sortNum is a String, so sorting by it compares text: "10" sorts before "9".
     */
    private String sortNum;
    private String orderSequenceId;
    private int orderType;
    /**
     * Amounts are floats and stored as given. Nothing here recomputes orderPayableAmount from
     * total, fees or discounts, so keeping them consistent falls to whoever sets them.
     */
    private float total;
    private float orderBarginTotal;
    private float custCashUsed;
    private float orderPromoDiscountAmount; // 优惠金额
    private float shippingFeePrem;
    private float subtotalPrem;
    /**
     * The pub gap fields and the plain gap fields are kept separately, each with express and plain
     * variants. No method here picks between them.
     */
    private float pubFreeShippingfeeGap;
    private float pubFreeShippingfeeGapShipExpress;
    private float pubFreeShippingfeeGapShipPlain;
    private float freeShippingfeeGap;
    private float freeShippingfeeGapShipExpress;
    private float freeShippingfeeGapShipPlain;
    private int isSuppotFreeShippingFee;
    private float orderPayableAmount;
    private float orderShippingFee;
    private float orderPromSubtract;
    private float remainCash;
    private float remainGiftCard;
    private int orderItemsType;
    private String parentOrderId;

    /**
     * All three lists stay null until set. SettleAccounts reads prodsLack and cartItems from each
     * order for its stock-out checks.
     */
    private ArrayList<SettleAccountsOrderProductLack> prodsLack;
    private ArrayList<SettleAccountsOrderCartItem> cartItems;
    private ArrayList<SettleAccountsOrderPackage> packageList;

    /**
     * Returns true at the first package product marked presale. Null or empty package or product
     * lists count as having none, so the result is false.
     */
    public boolean isHasPresaleProduct() {
        if (packageList == null || packageList.size() == 0) {
            return false;
        }

        for (SettleAccountsOrderPackage otherPkg : packageList) {

            if (otherPkg.getProductList() != null && otherPkg.getProductList().size() > 0) {
                for (SettleAccountsOrderPackageProduct pkgProd : otherPkg.getProductList()) {
                    if (pkgProd.isPresale()) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Only orderType 98 counts. Any other value, including the unset 0, is not an ebook order.
     */
    public boolean isEbookOrder() {
        return orderType == 98;
    }

    /**
     * An addrId of 0 or below, including the unset default, means no address is chosen.
     */
    public boolean isHasAddress() {
        return addrId > 0;
    }

    /**
     * Needs a chosen address, and the address step (0) must not be the one being edited. For
     * example, addrId 5 with curEditStep 0 gives false, and with curEditStep 1 gives true.
     */
    public boolean isAddressValid() {
        return addrId > 0 && curEditStep != 0;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one fails this check. Editing step 1
     * also fails it.
     */
    public boolean isShipTypeValid() {
        return !TextUtils.isEmpty(shipTypeName) && curEditStep != 1;
    }

    /**
     * Same rule as isShipTypeValid, using payTypeName and step 2.
     */
    public boolean isPayTypeValid() {
        return !TextUtils.isEmpty(payTypeName) && curEditStep != 2;
    }

    /**
     * Flattens the products of every package, keeping package order and then product order within
     * each package. It returns null when there are no packages, but an empty list when packages
     * exist without products, so callers must handle both. The product elements are shared, not
     * copied.
     */
    public ArrayList<SettleAccountsOrderPackageProduct> getOrderProductList() {
        if (packageList == null || packageList.size() == 0) {
            return null;
        }

        ArrayList<SettleAccountsOrderPackageProduct> list = new ArrayList<SettleAccountsOrderPackageProduct>();

        for (SettleAccountsOrderPackage pkg : packageList) {

            // Packages with a null or empty product list are skipped.
            if (pkg.getProductList() != null && pkg.getProductList().size() > 0) {
                list.addAll(pkg.getProductList());
            }
        }
        return list;

    }

    /**
     * Returns the send time of the first package only, and later packages are never read. With no
     * packages the result is "", not null.
     */
    public String getPredictArriveDate() {

        if (packageList == null || packageList.size() == 0) {
            return "";
        }

        for (SettleAccountsOrderPackage otherPkg : packageList) {

            return otherPkg.getSendTime();
        }

        return "";
    }

    /**
     * @return the parentOrderId
     */
    public String getParentOrderId() {
        return parentOrderId;
    }

    /**
     * @param parentOrderId the parentOrderId to set
     */
    public void setParentOrderId(String parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    /**
     * @return the sortNum
     */
    public String getSortNum() {
        return sortNum;
    }

    /**
     * @param sortNum the sortNum to set
     */
    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * @return the orderSequenceId
     */
    public String getOrderSequenceId() {
        return orderSequenceId;
    }

    /**
     * @param orderSequenceId the orderSequenceId to set
     */
    public void setOrderSequenceId(String orderSequenceId) {
        this.orderSequenceId = orderSequenceId;
    }

    /**
     * @return the orderType
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * @param orderType the orderType to set
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * @return the total
     */
    public float getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * @return the orderBarginTotal
     */
    public float getOrderBarginTotal() {
        return orderBarginTotal;
    }

    /**
     * @param orderBarginTotal the orderBarginTotal to set
     */
    public void setOrderBarginTotal(float orderBarginTotal) {
        this.orderBarginTotal = orderBarginTotal;
    }

    /**
     * @return the custCashUsed
     */
    public float getCustCashUsed() {
        return custCashUsed;
    }

    /**
     * @param custCashUsed the custCashUsed to set
     */
    public void setCustCashUsed(float custCashUsed) {
        this.custCashUsed = custCashUsed;
    }

    /**
     * @return the orderPromoDiscountAmount
     */
    public float getOrderPromoDiscountAmount() {
        return orderPromoDiscountAmount;
    }

    /**
     * @param orderPromoDiscountAmount the orderPromoDiscountAmount to set
     */
    public void setOrderPromoDiscountAmount(float orderPromoDiscountAmount) {
        this.orderPromoDiscountAmount = orderPromoDiscountAmount;
    }

    /**
     * @return the shippingFeePrem
     */
    public float getShippingFeePrem() {
        return shippingFeePrem;
    }

    /**
     * @param shippingFeePrem the shippingFeePrem to set
     */
    public void setShippingFeePrem(float shippingFeePrem) {
        this.shippingFeePrem = shippingFeePrem;
    }

    /**
     * @return the subtotalPrem
     */
    public float getSubtotalPrem() {
        return subtotalPrem;
    }

    /**
     * @param subtotalPrem the subtotalPrem to set
     */
    public void setSubtotalPrem(float subtotalPrem) {
        this.subtotalPrem = subtotalPrem;
    }

    /**
     * @return the pubFreeShippingfeeGap
     */
    public float getPubFreeShippingfeeGap() {
        return pubFreeShippingfeeGap;
    }

    /**
     * @param pubFreeShippingfeeGap the pubFreeShippingfeeGap to set
     */
    public void setPubFreeShippingfeeGap(float pubFreeShippingfeeGap) {
        this.pubFreeShippingfeeGap = pubFreeShippingfeeGap;
    }

    /**
     * @return the pubFreeShippingfeeGapShipExpress
     */
    public float getPubFreeShippingfeeGapShipExpress() {
        return pubFreeShippingfeeGapShipExpress;
    }

    /**
     * @param pubFreeShippingfeeGapShipExpress the pubFreeShippingfeeGapShipExpress to set
     */
    public void setPubFreeShippingfeeGapShipExpress(float pubFreeShippingfeeGapShipExpress) {
        this.pubFreeShippingfeeGapShipExpress = pubFreeShippingfeeGapShipExpress;
    }

    /**
     * @return the pubFreeShippingfeeGapShipPlain
     */
    public float getPubFreeShippingfeeGapShipPlain() {
        return pubFreeShippingfeeGapShipPlain;
    }

    /**
     * @param pubFreeShippingfeeGapShipPlain the pubFreeShippingfeeGapShipPlain to set
     */
    public void setPubFreeShippingfeeGapShipPlain(float pubFreeShippingfeeGapShipPlain) {
        this.pubFreeShippingfeeGapShipPlain = pubFreeShippingfeeGapShipPlain;
    }

    /**
     * @return the freeShippingfeeGap
     */
    public float getFreeShippingfeeGap() {
        return freeShippingfeeGap;
    }

    /**
     * @param freeShippingfeeGap the freeShippingfeeGap to set
     */
    public void setFreeShippingfeeGap(float freeShippingfeeGap) {
        this.freeShippingfeeGap = freeShippingfeeGap;
    }

    /**
     * @return the freeShippingfeeGapShipExpress
     */
    public float getFreeShippingfeeGapShipExpress() {
        return freeShippingfeeGapShipExpress;
    }

    /**
     * @param freeShippingfeeGapShipExpress the freeShippingfeeGapShipExpress to set
     */
    public void setFreeShippingfeeGapShipExpress(float freeShippingfeeGapShipExpress) {
        this.freeShippingfeeGapShipExpress = freeShippingfeeGapShipExpress;
    }

    /**
     * @return the freeShippingfeeGapShipPlain
     */
    public float getFreeShippingfeeGapShipPlain() {
        return freeShippingfeeGapShipPlain;
    }

    /**
     * @param freeShippingfeeGapShipPlain the freeShippingfeeGapShipPlain to set
     */
    public void setFreeShippingfeeGapShipPlain(float freeShippingfeeGapShipPlain) {
        this.freeShippingfeeGapShipPlain = freeShippingfeeGapShipPlain;
    }

    /**
     * @return the isSuppotFreeShippingFee
     */
    public int getIsSuppotFreeShippingFee() {
        return isSuppotFreeShippingFee;
    }

    /**
     * @param isSuppotFreeShippingFee the isSuppotFreeShippingFee to set
     */
    public void setIsSuppotFreeShippingFee(int isSuppotFreeShippingFee) {
        this.isSuppotFreeShippingFee = isSuppotFreeShippingFee;
    }

    /**
     * @return the orderPayableAmount
     */
    public float getOrderPayableAmount() {
        return orderPayableAmount;
    }

    /**
     * @param orderPayableAmount the orderPayableAmount to set
     */
    public void setOrderPayableAmount(float orderPayableAmount) {
        this.orderPayableAmount = orderPayableAmount;
    }

    /**
     * @return the orderShippingFee
     */
    public float getOrderShippingFee() {
        return orderShippingFee;
    }

    /**
     * @param orderShippingFee the orderShippingFee to set
     */
    public void setOrderShippingFee(float orderShippingFee) {
        this.orderShippingFee = orderShippingFee;
    }

    /**
     * @return the orderPromSubtract
     */
    public float getOrderPromSubtract() {
        return orderPromSubtract;
    }

    /**
     * @param orderPromSubtract the orderPromSubtract to set
     */
    public void setOrderPromSubtract(float orderPromSubtract) {
        this.orderPromSubtract = orderPromSubtract;
    }

    /**
     * @return the remainCash
     */
    public float getRemainCash() {
        return remainCash;
    }

    /**
     * @param remainCash the remainCash to set
     */
    public void setRemainCash(float remainCash) {
        this.remainCash = remainCash;
    }

    /**
     * @return the remainGiftCard
     */
    public float getRemainGiftCard() {
        return remainGiftCard;
    }

    /**
     * @param remainGiftCard the remainGiftCard to set
     */
    public void setRemainGiftCard(float remainGiftCard) {
        this.remainGiftCard = remainGiftCard;
    }

    /**
     * @return the orderItemsType
     */
    public int getOrderItemsType() {
        return orderItemsType;
    }

    /**
     * @param orderItemsType the orderItemsType to set
     */
    public void setOrderItemsType(int orderItemsType) {
        this.orderItemsType = orderItemsType;
    }

    /**
     * @return the addrId
     */
    public int getAddrId() {
        return addrId;
    }

    /**
     * @param addrId the addrId to set
     */
    public void setAddrId(int addrId) {
        this.addrId = addrId;
    }

    /**
     * @return the curEditStep
     */
    public int getCurEditStep() {
        return curEditStep;
    }

    /**
     * @param curEditStep the curEditStep to set
     */
    public void setCurEditStep(int curEditStep) {
        this.curEditStep = curEditStep;
    }

    /**
     * @return the countryId
     */
    public String getCountryId() {
        return countryId;
    }

    /**
     * @param countryId the countryId to set
     */
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * @return the countryName
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @param countryName the countryName to set
     */
    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @return the provinceId
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * @param provinceId the provinceId to set
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * @return the provinceName
     */
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * @param provinceName the provinceName to set
     */
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * @return the cityId
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * @param cityId the cityId to set
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * @return the cityName
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * @param cityName the cityName to set
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * @return the townId
     */
    public String getTownId() {
        return townId;
    }

    /**
     * @param townId the townId to set
     */
    public void setTownId(String townId) {
        this.townId = townId;
    }

    /**
     * @return the townName
     */
    public String getTownName() {
        return townName;
    }

    /**
     * @param townName the townName to set
     */
    public void setTownName(String townName) {
        this.townName = townName;
    }

    /**
     * @return the quarterId
     */
    public String getQuarterId() {
        return quarterId;
    }

    /**
     * @param quarterId the quarterId to set
     */
    public void setQuarterId(String quarterId) {
        this.quarterId = quarterId;
    }

    /**
     * @return the quarterName
     */
    public String getQuarterName() {
        return quarterName;
    }

    /**
     * @param quarterName the quarterName to set
     */
    public void setQuarterName(String quarterName) {
        this.quarterName = quarterName;
    }

    /**
     * @return the shipName
     */
    public String getShipName() {
        return shipName;
    }

    /**
     * @param shipName the shipName to set
     */
    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    /**
     * @return the shipMb
     */
    public String getShipMb() {
        return shipMb;
    }

    /**
     * @param shipMb the shipMb to set
     */
    public void setShipMb(String shipMb) {
        this.shipMb = shipMb;
    }

    /**
     * @return the shipTel
     */
    public String getShipTel() {
        return shipTel;
    }

    /**
     * @param shipTel the shipTel to set
     */
    public void setShipTel(String shipTel) {
        this.shipTel = shipTel;
    }

    /**
     * @return the shipZip
     */
    public String getShipZip() {
        return shipZip;
    }

    /**
     * @param shipZip the shipZip to set
     */
    public void setShipZip(String shipZip) {
        this.shipZip = shipZip;
    }

    /**
     * @return the shipType
     */
    public int getShipType() {
        return shipType;
    }

    /**
     * @param shipType the shipType to set
     */
    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    /**
     * @return the shipTypeName
     */
    public String getShipTypeName() {
        return shipTypeName;
    }

    /**
     * @param shipTypeName the shipTypeName to set
     */
    public void setShipTypeName(String shipTypeName) {
        this.shipTypeName = shipTypeName;
    }

    /**
     * @return the shipMessage
     */
    public String getShipMessage() {
        return shipMessage;
    }

    /**
     * @param shipMessage the shipMessage to set
     */
    public void setShipMessage(String shipMessage) {
        this.shipMessage = shipMessage;
    }

    /**
     * @return the shipAddress
     */
    public String getShipAddress() {
        return shipAddress;
    }

    /**
     * @param shipAddress the shipAddress to set
     */
    public void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    /**
     * @return the shipMbRegularExpress
     */
    public String getShipMbRegularExpress() {
        return shipMbRegularExpress;
    }

    /**
     * @param shipMbRegularExpress the shipMbRegularExpress to set
     */
    public void setShipMbRegularExpress(String shipMbRegularExpress) {
        this.shipMbRegularExpress = shipMbRegularExpress;
    }

    /**
     * @return the shipDateType
     */
    public int getShipDateType() {
        return shipDateType;
    }

    /**
     * @param shipDateType the shipDateType to set
     */
    public void setShipDateType(int shipDateType) {
        this.shipDateType = shipDateType;
    }

    /**
     * @return the shipArriveDate
     */
    public String getShipArriveDate() {
        return shipArriveDate;
    }

    /**
     * @param shipArriveDate the shipArriveDate to set
     */
    public void setShipArriveDate(String shipArriveDate) {
        this.shipArriveDate = shipArriveDate;
    }

    /**
     * @return the senderDescription
     */
    public String getSenderDescription() {
        return senderDescription;
    }

    /**
     * @param senderDescription the senderDescription to set
     */
    public void setSenderDescription(String senderDescription) {
        this.senderDescription = senderDescription;
    }

    /**
     * @return the isInvoiceContentValid
     */
    public boolean isInvoiceContentValid() {
        return isInvoiceContentValid;
    }

    /**
     * @param isInvoiceContentValid the isInvoiceContentValid to set
     */
    public void setIsInvoiceContentValid(boolean isInvoiceContentValid) {
        this.isInvoiceContentValid = isInvoiceContentValid;
    }

    /**
     * @return the invoiceCategory
     */
    public int getInvoiceCategory() {
        return invoiceCategory;
    }

    /**
     * @param invoiceCategory the invoiceCategory to set
     */
    public void setInvoiceCategory(int invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    /**
     * @return the invoiceTitle
     */
    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    /**
     * @param invoiceTitle the invoiceTitle to set
     */
    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * @return the invoiceContent
     */
    public String getInvoiceContent() {
        return invoiceContent;
    }

    /**
     * @param invoiceContent the invoiceContent to set
     */
    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    /**
     * @return the invoiceBookContent
     */
    public String getInvoiceBookContent() {
        return invoiceBookContent;
    }

    /**
     * @param invoiceBookContent the invoiceBookContent to set
     */
    public void setInvoiceBookContent(String invoiceBookContent) {
        this.invoiceBookContent = invoiceBookContent;
    }

    /**
     * @return the invoiceTel
     */
    public String getInvoiceTel() {
        return invoiceTel;
    }

    /**
     * @param invoiceTel the invoiceTel to set
     */
    public void setInvoiceTel(String invoiceTel) {
        this.invoiceTel = invoiceTel;
    }

    /**
     * @return the invoiceNeed
     */
    public boolean isInvoiceNeed() {
        return invoiceNeed;
    }

    /**
     * @param invoiceNeed the invoiceNeed to set
     */
    public void setInvoiceNeed(boolean invoiceNeed) {
        this.invoiceNeed = invoiceNeed;
    }

    /**
     * @return the isVatNeed
     */
    public int getIsVatNeed() {
        return isVatNeed;
    }

    /**
     * @param isVatNeed the isVatNeed to set
     */
    public void setIsVatNeed(int isVatNeed) {
        this.isVatNeed = isVatNeed;
    }

    /**
     * @return the couponType
     */
    public int getCouponType() {
        return couponType;
    }

    /**
     * @param couponType the couponType to set
     */
    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * @return the couponAmount
     */
    public float getCouponAmount() {
        return couponAmount;
    }

    /**
     * @param couponAmount the couponAmount to set
     */
    public void setCouponAmount(float couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * @return the couponNumber
     */
    public String getCouponNumber() {
        return couponNumber;
    }

    /**
     * @param couponNumber the couponNumber to set
     */
    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    /**
     * @return the payId
     */
    public int getPayId() {
        return payId;
    }

    /**
     * @param payId the payId to set
     */
    public void setPayId(int payId) {
        this.payId = payId;
    }

    /**
     * @return the payFrom
     */
    public String getPayFrom() {
        return payFrom;
    }

    /**
     * @param payFrom the payFrom to set
     */
    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    /**
     * @return the payType
     */
    public int getPayType() {
        return payType;
    }

    /**
     * @param payType the payType to set
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * @return the payTypeName
     */
    public String getPayTypeName() {
        return payTypeName;
    }

    /**
     * @param payTypeName the payTypeName to set
     */
    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    /**
     * @return the shopId
     */
    public int getShopId() {
        return shopId;
    }

    /**
     * @param shopId the shopId to set
     */
    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    /**
     * @return the shopName
     */
    public String getShopName() {
        return shopName;
    }

    /**
     * @param shopName the shopName to set
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * @return the shopPromoMsgFlag
     */
    public String getShopPromoMsgFlag() {
        return shopPromoMsgFlag;
    }

    /**
     * @param shopPromoMsgFlag the shopPromoMsgFlag to set
     */
    public void setShopPromoMsgFlag(String shopPromoMsgFlag) {
        this.shopPromoMsgFlag = shopPromoMsgFlag;
    }

    /**
     * @return the shopPromoMsg
     */
    public String getShopPromoMsg() {
        return shopPromoMsg;
    }

    /**
     * @param shopPromoMsg the shopPromoMsg to set
     */
    public void setShopPromoMsg(String shopPromoMsg) {
        this.shopPromoMsg = shopPromoMsg;
    }

    /**
     * @return the pickUpId
     */
    public int getPickUpId() {
        return pickUpId;
    }

    /**
     * @param pickUpId the pickUpId to set
     */
    public void setPickUpId(int pickUpId) {
        this.pickUpId = pickUpId;
    }

    /**
     * @return the pickUpTownId
     */
    public int getPickUpTownId() {
        return pickUpTownId;
    }

    /**
     * @param pickUpTownId the pickUpTownId to set
     */
    public void setPickUpTownId(int pickUpTownId) {
        this.pickUpTownId = pickUpTownId;
    }

    /**
     * @return the promotionId
     */
    public String getPromotionId() {
        return promotionId;
    }

    /**
     * @param promotionId the promotionId to set
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * @return the promotionType
     */
    public String getPromotionType() {
        return promotionType;
    }

    /**
     * @param promotionType the promotionType to set
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * @return the promotionTitle
     */
    public String getPromotionTitle() {
        return promotionTitle;
    }

    /**
     * @param promotionTitle the promotionTitle to set
     */
    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    /**
     * @return the isLocalArrive
     */
    public boolean isLocalArrive() {
        return isLocalArrive;
    }

    /**
     * @param isLocalArrive the isLocalArrive to set
     */
    public void setIsLocalArrive(boolean isLocalArrive) {
        this.isLocalArrive = isLocalArrive;
    }

    /**
     * @return the isOnlyGift
     */
    public boolean isOnlyGift() {
        return isOnlyGift;
    }

    /**
     * @param isOnlyGift the isOnlyGift to set
     */
    public void setIsOnlyGift(boolean isOnlyGift) {
        this.isOnlyGift = isOnlyGift;
    }

    /**
     * @return the cartItems
     */
    public ArrayList<SettleAccountsOrderCartItem> getCartItems() {
        // Lists are returned and stored by reference. Changes made through either side are seen by
        // the stock-out checks in SettleAccounts.
        return cartItems;
    }

    /**
     * @param cartItems the cartItems to set
     */
    public void setCartItems(ArrayList<SettleAccountsOrderCartItem> cartItems) {
        this.cartItems = cartItems;
    }

    /**
     * @return the prodsLack
     */
    public ArrayList<SettleAccountsOrderProductLack> getProdsLack() {
        return prodsLack;
    }

    /**
     * @param prodsLack the prodsLack to set
     */
    public void setProdsLack(ArrayList<SettleAccountsOrderProductLack> prodsLack) {
        this.prodsLack = prodsLack;
    }

    /**
     * @return the packageList
     */
    public ArrayList<SettleAccountsOrderPackage> getPackageList() {
        return packageList;
    }

    /**
     * @param packageList the packageList to set
     */
    public void setPackageList(ArrayList<SettleAccountsOrderPackage> packageList) {
        this.packageList = packageList;
    }

}
