/*
 * Mutable pairing of a GroupType with its ShelfBook list, plus a selected flag that starts false.
 */
package com.dangdang.reader.personal.domain;

import java.util.List;

public final class ShelfGroup {
	public GroupType group;
	public List<ShelfBook> books;
	public boolean selected = false;
	public ShelfGroup(GroupType group, List<ShelfBook> books) {
		this.group = group;
		this.books = books;
	}
}
