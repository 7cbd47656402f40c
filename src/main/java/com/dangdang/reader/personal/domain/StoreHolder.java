/*
 * Serializable pickup-store data: a preAddress string and a list of StoreItem entries, each
 * holding searchType (default "0"), address and title.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书店（自取）
 */
public class StoreHolder implements Serializable {

    public String preAddress; // qrcode的Base64

    public ArrayList<StoreItem> store;

    public class StoreItem implements Serializable {
        public String searchType = "0"; // 0 图片 13 图片加地图

        public String address;

        public String title;
    }

}
