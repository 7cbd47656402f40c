package com.dangdang.reader.personal.list;

import com.dangdang.reader.domain.CardItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Paging state for a card list. The page number starts at 1, not 0.
 */
public final class CardPageState {
	public List<CardItem> cards = new LinkedList<CardItem>();
	public int page = 1;
	public boolean loading = false;
	public int count = 0;
	/** 已加载到最后一页 */
	public boolean noMoreData = false;

	/**
	 * Sets the favourite flag of the card equal to item. Removing and re-adding it at the same
	 * index keeps its position while the flag changes. False, with the cards left as they are,
	 * when a refresh removed it.
	 */
	public boolean setFavor(CardItem item, boolean favor) {
		int index = cards.lastIndexOf(item);
		if (index < 0) {
			return false;
		}
		CardItem card = cards.get(index);
		card.isfavor = favor;
		cards.remove(index);
		cards.add(index, card);
		return true;
	}
}
