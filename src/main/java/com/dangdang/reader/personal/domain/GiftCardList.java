/*
 * Holds a list of gift cards and a separately stored total remaining value. The total is only set
 * through its setter and is never derived from the cards, so callers must keep the two consistent.
 */
package com.dangdang.reader.personal.domain;

import java.util.ArrayList;
import java.util.List;

public final class GiftCardList {
    private float sumRemainValue;
    /**
     * Starts as an empty list, so the getter returns null only after setGiftCardList(null).
     */
    private List<GiftCard> giftCardList = new ArrayList<GiftCard>();

    public final float getSumRemainValue() {
        return sumRemainValue;
    }

    public final void setSumRemainValue(float sumRemainValue) {
        this.sumRemainValue = sumRemainValue;
    }

    public final List<GiftCard> getGiftCardList() {
        return giftCardList;
    }

    public final void setGiftCardList(List<GiftCard> giftCardList) {
        this.giftCardList = giftCardList;
    }

    /**
     * One card's id, expiry date as text, face value and remaining value, each a plain field with
     * no checks.
     */
    public static final class GiftCard {
        private String cardId;
        private String expireDate;// 卡有效期
        private float  faceValue; // 卡面额

        private float  remainValue; // 卡余额

        /**
         * The card id is exposed as getId/setId rather than getCardId/setCardId.
         */
        public final String getId() {
            return cardId;
        }

        public final void setId(String cardId) {
            this.cardId = cardId;
        }

        public final String getExpireDate() {
            return expireDate;
        }

        public final void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public final float getFaceValue() {
            return faceValue;
        }

        public final void setFaceValue(float faceValue) {
            this.faceValue = faceValue;
        }

        public final float getRemainValue() {
            return remainValue;
        }

        public final void setRemainValue(float remainValue) {
            this.remainValue = remainValue;
        }
    }


}
