/*
 * Base holder for a list item's display type, with a lookup from int codes to ItemType constants.
 */
package com.dangdang.reader.base;

public class BaseItem
{
	public enum ItemType
	{
		DEFAULT, REVIEW, TEXT_PIC, THREE_PIC, ONE_PIC, TEXT, FAVOR_BOOK, FAVOR_POST, NOTE, TEXT_PIC_LEFT, VOTE_PIC, VOTE_TEXT;

		/**
		 * Maps 1 through 11 to the constants in declaration order, matching ordinal(). Code 0 or
		 * any other value, such as 12 or -1, yields DEFAULT instead of throwing. This overloads
		 * the built-in valueOf(String).
		 */
		public static ItemType valueOf(int ordinal)
		{
			ItemType type = DEFAULT;
			switch (ordinal)
			{
			case 1:
				type = REVIEW;
				break;
			case 2:
				type = TEXT_PIC;
				break;
			case 3:
				type = THREE_PIC;
				break;
			case 4:
				type = ONE_PIC;
				break;
			case 5:
				type = TEXT;
				break;
			case 6:
				type = FAVOR_BOOK;
				break;
			case 7:
				type = FAVOR_POST;
				break;
			case 8:
				type = NOTE;
				break;
			case 9:
				type = TEXT_PIC_LEFT;
				break;
			case 10:
				type = VOTE_PIC;
				break;
			case 11:
				type = VOTE_TEXT;
				break;
			}
			return type;
		}
	}

	/**
	 * Null until setType is called; getType returns it as stored.
	 */
	protected ItemType mType;

	public void setType(ItemType type)
	{
		mType = type;
	}

	public ItemType getType()
	{
		return mType;
	}

}
