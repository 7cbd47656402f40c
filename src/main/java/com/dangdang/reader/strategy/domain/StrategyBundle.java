/*
 * Serializable, read-only snapshot of a strategy draft: its title, its content, a list of
 * StrategyBook and a list of chosen items typed only as Parcelable. All values come in through the
 * constructor, and the no-arg form leaves all four fields null.
 */
package com.dangdang.reader.strategy.domain;

import android.os.Parcelable;
import java.io.Serializable;

/**
 * A draft strategy kept in the cache: title, content, its books and the books chosen for it.
 */
public class StrategyBundle implements Serializable {

    private String title;
    private String content;
    private java.util.ArrayList<StrategyBook> strategyBookList;
    /**
     * Typed as Parcelable, so serializing this bundle works only if the list's items are also
     * Serializable.
     */
    private java.util.ArrayList<Parcelable> chosenBook;

    public StrategyBundle() {
    }

    public StrategyBundle(String title, String content, java.util.ArrayList<StrategyBook> strategyBookList, java.util.ArrayList<Parcelable> chosenBook) {
        this.title = title;
        this.content = content;
        this.strategyBookList = strategyBookList;
        this.chosenBook = chosenBook;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public java.util.ArrayList<StrategyBook> getStrategyBookList() {
        return strategyBookList;
    }

    public java.util.ArrayList<Parcelable> getChosenBook() {
        return chosenBook;
    }

}
