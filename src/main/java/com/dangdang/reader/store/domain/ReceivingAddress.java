package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * Holds one saved shipping address. The accessors use underscores (getAddr_index, getShip_mb)
 * while the fields are camel case. Any mapping by bean accessor therefore sees the underscore
 * names as property keys, and renaming an accessor changes the key it reads or writes.
 */
public class ReceivingAddress implements Serializable
{

    /**
     * addrIndex and addrId are separate values, and nothing in this class ties one to the other.
     * Int fields that are never set read as 0.
     */
    private int addrIndex;
    private int addrId;
    private int status;
    /**
     * The region ids here are ints, but SettleAccountsOrder holds the same ids as Strings. Copying
     * between the two needs an explicit conversion in each direction.
     */
    private int countryId;
    private String countryName;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int townId;
    private String townName;
    private int quarterId;
    private String quarterName;
    /**
     * String fields stay null until set. No getter here substitutes an empty string.
     */
    private String shipAddress;
    private int shipType;
    private String shipName;
    private String shipMb;
    private String shipTel;
    private String shipZip;
    /**
     * isValidAddress is an int flag, not a boolean, so callers compare it against a number. Its
     * unset value is 0.
     */
    private int isValidAddress;
    /**
     * custId is an int here but a String in SettleAccounts.
     */
    private int custId;

    /**
     * @return the addrIndex
     */
    public int getAddr_index() {
        return addrIndex;
    }

    /**
     * @param addrIndex the addrIndex to set
     */
    public void setAddr_index(int addrIndex) {
        this.addrIndex = addrIndex;
    }

    /**
     * @return the addrId
     */
    public int getAddr_id() {
        return addrId;
    }

    /**
     * @param addrId the addrId to set
     */
    public void setAddr_id(int addrId) {
        this.addrId = addrId;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the countryId
     */
    public int getCountry_id() {
        return countryId;
    }

    /**
     * @param countryId the countryId to set
     */
    public void setCountry_id(int countryId) {
        this.countryId = countryId;
    }

    /**
     * @return the countryName
     */
    public String getCountry_name() {
        return countryName;
    }

    /**
     * @param countryName the countryName to set
     */
    public void setCountry_name(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @return the provinceId
     */
    public int getProvince_id() {
        return provinceId;
    }

    /**
     * @param provinceId the provinceId to set
     */
    public void setProvince_id(int provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * @return the provinceName
     */
    public String getProvince_name() {
        return provinceName;
    }

    /**
     * @param provinceName the provinceName to set
     */
    public void setProvince_name(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * @return the cityId
     */
    public int getCity_id() {
        return cityId;
    }

    /**
     * @param cityId the cityId to set
     */
    public void setCity_id(int cityId) {
        this.cityId = cityId;
    }

    /**
     * @return the cityName
     */
    public String getCity_name() {
        return cityName;
    }

    /**
     * @param cityName the cityName to set
     */
    public void setCity_name(String cityName) {
        this.cityName = cityName;
    }

    /**
     * @return the townId
     */
    public int getTown_id() {
        return townId;
    }

    /**
     * @param townId the townId to set
     */
    public void setTown_id(int townId) {
        this.townId = townId;
    }

    /**
     * @return the townName
     */
    public String getTown_name() {
        return townName;
    }

    /**
     * @param townName the townName to set
     */
    public void setTown_name(String townName) {
        this.townName = townName;
    }

    /**
     * @return the quarterId
     */
    public int getQuarter_id() {
        return quarterId;
    }

    /**
     * @param quarterId the quarterId to set
     */
    public void setQuarter_id(int quarterId) {
        this.quarterId = quarterId;
    }

    /**
     * @return the quarterName
     */
    public String getQuarter_name() {
        return quarterName;
    }

    /**
     * @param quarterName the quarterName to set
     */
    public void setQuarter_name(String quarterName) {
        this.quarterName = quarterName;
    }

    /**
     * @return the shipAddress
     */
    public String getShip_address() {
        return shipAddress;
    }

    /**
     * @param shipAddress the shipAddress to set
     */
    public void setShip_address(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    /**
     * @return the shipType
     */
    public int getShip_type() {
        return shipType;
    }

    /**
     * @param shipType the shipType to set
     */
    public void setShip_type(int shipType) {
        this.shipType = shipType;
    }

    /**
     * @return the shipName
     */
    public String getShip_name() {
        return shipName;
    }

    /**
     * @param shipName the shipName to set
     */
    public void setShip_name(String shipName) {
        this.shipName = shipName;
    }

    /**
     * @return the shipMb
     */
    public String getShip_mb() {
        return shipMb;
    }

    /**
     * @param shipMb the shipMb to set
     */
    public void setShip_mb(String shipMb) {
        this.shipMb = shipMb;
    }

    /**
     * @return the shipTel
     */
    public String getShip_tel() {
        return shipTel;
    }

    /**
     * @param shipTel the shipTel to set
     */
    public void setShip_tel(String shipTel) {
        this.shipTel = shipTel;
    }

    /**
     * @return the shipZip
     */
    public String getShip_zip() {
        return shipZip;
    }

    /**
     * @param shipZip the shipZip to set
     */
    public void setShip_zip(String shipZip) {
        this.shipZip = shipZip;
    }

    /**
     * @return the isValidAddress
     */
    public int getIs_valid_address() {
        return isValidAddress;
    }

    /**
     * @param isValidAddress the isValidAddress to set
     */
    public void setIs_valid_address(int isValidAddress) {
        this.isValidAddress = isValidAddress;
    }

    /**
     * @return the custId
     */
    public int getCust_id() {
        return custId;
    }

    /**
     * @param custId the custId to set
     */
    public void setCust_id(int custId) {
        this.custId = custId;
    }
}
