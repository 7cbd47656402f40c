package com.dangdang.reader.common.domain;

import com.dangdang.reader.store.domain.StoreBaseBook;

/**
 * A book as the community's posts carry it (id, sale id, title, cover, media type): the store's
 * book under the name these callers use.
 */
public class BaseBook extends StoreBaseBook {
}
