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

}
