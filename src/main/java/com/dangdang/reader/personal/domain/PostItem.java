/*
 * CardItem subclass whose equality and hash use only mediaDigestId, so posts with the same digest
 * id count as one in sets and maps.
 */
package com.dangdang.reader.personal.domain;

import com.dangdang.reader.domain.CardItem;

public class PostItem extends CardItem {

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CardItem)) return false;
        return this.mediaDigestId.equals(((CardItem) o).mediaDigestId);
    }

    @Override
    public int hashCode() {
        return this.mediaDigestId.hashCode();
    }

}
