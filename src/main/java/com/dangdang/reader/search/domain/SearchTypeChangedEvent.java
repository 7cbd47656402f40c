/*
 * Immutable message carrying the chosen search type; SearchResultSubFragment ignores it when that
 * type is already shown.
 */
package com.dangdang.reader.search.domain;

/**
 * Posted when the user picks another kind of thing to search for (1 to 6, as SearchActivity
 * names them).
 */
public class SearchTypeChangedEvent {
    private final int searchType;

    public SearchTypeChangedEvent(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }
}
