/*
 * Immutable message pairing a list type with a condition object; SearchResultSubFragment restarts
 * the matching list only when this is the very object that list already holds.
 */
package com.dangdang.reader.search.domain;

/**
 * Posted when the user changes the category or the sort order of a result list; type 0 is the
 * ebook list, 1 the paper book list.
 */
public class SearchConditionChangedEvent {
    private final int type;
    private final SearchCondition condition;

    public SearchConditionChangedEvent(int type, SearchCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    public int getType() {
        return type;
    }

    public SearchCondition getCondition() {
        return condition;
    }
}
