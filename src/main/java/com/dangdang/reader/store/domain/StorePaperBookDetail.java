/*
 * Gathers the parts the paper book detail page needs into one serializable object: the book, its
 * ship holder, the bar holder and the recommendation list. Each part is set on its own, and any
 * can stay null until its setter runs, so readers check each before use.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.bar.domain.BarHolder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everything the paper book detail page shows: the book, its shipping and stock for the chosen
 * address, its bar and the users' recommendations.
 */
public class StorePaperBookDetail implements Serializable {
    /**
     * Stored and returned by reference, so the detail and any list holding the same StorePaperBook
     * see the same changes.
     */
    private StorePaperBook storePaperBook;
    private StorePaperBookShipHolder storePaperBookShipHolder;
    /**
     * Since this class is Serializable, serializing it also needs BarHolder,
     * StorePaperBookShipHolder and BookUserRecommendData to be serializable.
     */
    private BarHolder barHolder;
    /**
     * An ArrayList stored and returned by reference, so changes a caller makes show through the
     * getter.
     */
    private ArrayList<BookUserRecommendData> recommendList;

    public StorePaperBook getStorePaperBook() {
        return storePaperBook;
    }

    public void setStorePaperBook(StorePaperBook storePaperBook) {
        this.storePaperBook = storePaperBook;
    }

    public StorePaperBookShipHolder getStorePaperBookShipHolder() {
        return storePaperBookShipHolder;
    }

    public void setStorePaperBookShipHolder(StorePaperBookShipHolder storePaperBookShipHolder) {
        this.storePaperBookShipHolder = storePaperBookShipHolder;
    }

    public BarHolder getBarHolder() {
        return barHolder;
    }

    public void setBarHolder(BarHolder barHolder) {
        this.barHolder = barHolder;
    }

    public ArrayList<BookUserRecommendData> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<BookUserRecommendData> recommendList) {
        this.recommendList = recommendList;
    }
}
