/*
 * Serializable data in three nested levels. The outer record holds two date strings and a
 * subscription count. A SuberEntity carries a boolean result, a description and a TEntity, and a
 * TEntity holds account figures and a user name. Both nested types are inner classes rather than
 * static ones, so a SuberEntity can only be created against an existing ChannelSubEntity, and a
 * TEntity against an existing SuberEntity. Dates are kept as strings with no parsing.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class ChannelSubEntity implements Serializable {
    private String systemDate;
    private String currentDate;
    /**
     * A plain int count with no range check; it is 0 when never set.
     */
    private int subNumber;
    private SuberEntity suber;

    public void setSystemDate(String system_date) {
        this.systemDate = system_date;
    }

    public void setSuber(SuberEntity suber) {
        this.suber = suber;
    }

    public void setCurrentDate(String current_date) {
        this.currentDate = current_date;
    }

    public void setSubNumber(int sub_number) {
        this.subNumber = sub_number;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public SuberEntity getSuber() {
        return suber;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public int getSubNumber() {
        return subNumber;
    }


    /**
     * An inner, non-static class. Each instance holds a hidden reference to its enclosing
     * ChannelSubEntity, and Java serialization writes that enclosing object along with it, so
     * serializing a SuberEntity alone still carries the outer record.
     */
    public class SuberEntity implements Serializable {
        private boolean result;
        private String desc;
        /**
         * Null until setT runs, so callers must check it before calling any TEntity getter.
         */
        private TEntity t;

        public void setResult(boolean result) {
            this.result = result;
        }

        public void setT(TEntity t) {
            this.t = t;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isResult() {
            return result;
        }

        public TEntity getT() {
            return t;
        }

        public String getDesc() {
            return desc;
        }


        /**
         * Also an inner class, one level deeper. Constructing one needs a SuberEntity instance, as
         * in suber.new TEntity(). Serializing one writes its SuberEntity and, through that, the
         * ChannelSubEntity.
         */
        public class TEntity implements Serializable {
            /**
             * Two version counters, one named for attach and one for master, stored as plain ints
             * with no comparison done here.
             */
            private int attachModifiedVersion;
            private int custId;
            private int accountGrade;
            private int attachAccountMoneyIOS;
            private int accountExperience;
            private int attachAccountId;
            private int masterModifiedVersion;
            /**
             * The money fields are ints, so they hold whole numbers only. The IOS variants sit
             * beside the plain ones as separate values and are never summed or compared here.
             */
            private int masterAccountMoneyIOS;
            /**
             * userName is the only non-int field in TEntity. It stays null until setUserName runs,
             * while every int field defaults to 0.
             */
            private String userName;
            private int masterAccountId;
            private int accountIntegral;
            private int masterAccountMoney;
            private int attachAccountMoney;

            public void setAttachModifiedVersion(int attach_modified_version) {
                this.attachModifiedVersion = attach_modified_version;
            }

            public void setCustId(int cust_id) {
                this.custId = cust_id;
            }

            public void setAccountGrade(int account_grade) {
                this.accountGrade = account_grade;
            }

            public void setAttachAccountMoneyIOS(int attach_account_money_IOS) {
                this.attachAccountMoneyIOS = attach_account_money_IOS;
            }

            public void setAccountExperience(int account_experience) {
                this.accountExperience = account_experience;
            }

            public void setAttachAccountId(int attach_account_id) {
                this.attachAccountId = attach_account_id;
            }

            public void setMasterModifiedVersion(int master_modified_version) {
                this.masterModifiedVersion = master_modified_version;
            }

            public void setMasterAccountMoneyIOS(int master_account_money_IOS) {
                this.masterAccountMoneyIOS = master_account_money_IOS;
            }

            public void setUserName(String user_name) {
                this.userName = user_name;
            }

            public void setMasterAccountId(int master_account_id) {
                this.masterAccountId = master_account_id;
            }

            public void setAccountIntegral(int account_integral) {
                this.accountIntegral = account_integral;
            }

            public void setMasterAccountMoney(int master_account_money) {
                this.masterAccountMoney = master_account_money;
            }

            public void setAttachAccountMoney(int attach_account_money) {
                this.attachAccountMoney = attach_account_money;
            }

            public int getAttachModifiedVersion() {
                return attachModifiedVersion;
            }

            public int getCustId() {
                return custId;
            }

            public int getAccountGrade() {
                return accountGrade;
            }

            public int getAttachAccountMoneyIOS() {
                return attachAccountMoneyIOS;
            }

            public int getAccountExperience() {
                return accountExperience;
            }

            public int getAttachAccountId() {
                return attachAccountId;
            }

            public int getMasterModifiedVersion() {
                return masterModifiedVersion;
            }

            public int getMasterAccountMoneyIOS() {
                return masterAccountMoneyIOS;
            }

            public String getUserName() {
                return userName;
            }

            public int getMasterAccountId() {
                return masterAccountId;
            }

            public int getAccountIntegral() {
                return accountIntegral;
            }

            public int getMasterAccountMoney() {
                return masterAccountMoney;
            }

            public int getAttachAccountMoney() {
                return attachAccountMoney;
            }

        }

    }
}
