/*
 * Value object naming a reading position by product id, book modification version, chapter index
 * and element index. It has equality and hashing so positions can be compared.
 */
package com.dangdang.reader.dread.data;

public final class BookPosition
{
	private String productId;
	private String bookModVersion;
	private int chapterIndex;
	private int elementIndex;
	
	/**
	 * Leaves both strings null and both indices 0.
	 */
	public BookPosition(){}
	
	public BookPosition(String productId, String bookModVersion, int chapterIndex, int elementIndex)
	{
		super();
		this.productId = productId;
		this.bookModVersion = bookModVersion;
		this.chapterIndex = chapterIndex;
		this.elementIndex = elementIndex;
	}

	public final String getProductId()
	{
		return productId;
	}

	public final void setProductId(String productId)
	{
		this.productId = productId;
	}

	public final String getBookModVersion()
	{
		return bookModVersion;
	}

	public final void setBookModVersion(String bookModVersion)
	{
		this.bookModVersion = bookModVersion;
	}

	public final int getChapterIndex()
	{
		return chapterIndex;
	}

	public final void setChapterIndex(int chapterIndex)
	{
		this.chapterIndex = chapterIndex;
	}

	public final int getElementIndex()
	{
		return elementIndex;
	}

	public final void setElementIndex(int elementIndex)
	{
		this.elementIndex = elementIndex;
	}
	
	@Override
	public final boolean equals(Object o)
	{
		// Besides the productId rule, a null bookModVersion in the argument matches any version
		// here. Otherwise the versions must be equal, and the chapter and element indices must
		// match exactly.
		boolean flag = false;
		if(o != null && (o instanceof BookPosition))
		{
			BookPosition bookposition = (BookPosition)o;
			// A null productId matches only another null productId.
			if(bookposition.productId == null ? productId == null : bookposition.productId.equals(productId))
				if((bookposition.bookModVersion == null || bookposition.bookModVersion.equals(bookModVersion)) && bookposition.chapterIndex == chapterIndex && bookposition.elementIndex == elementIndex)
					flag = true;
				else
					flag = false;
		}
		return flag;
	}
	
	@Override
	public final int hashCode()
	{
		// Hashes a string of the form productId-bookModVersion-chapter[element], with nulls
		// written as "null". For example ("p1", null, 3, 7) hashes "p1-null-3[7]".
		return (new StringBuffer()).append(productId).append("-").append(bookModVersion).append("-").append(chapterIndex).append("[").append(elementIndex).append("]").toString().hashCode();
		
	}
}
