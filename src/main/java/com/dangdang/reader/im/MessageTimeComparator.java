/*
 * Orders DDMessage values by getTime() descending, so a sort puts the newest first.
 */
package com.dangdang.reader.im;

import com.dangdang.ddim.domain.DDMessage;

import java.util.Comparator;

final class MessageTimeComparator
    implements Comparator<DDMessage>
{
    final ReaderEventListener listener;
    MessageTimeComparator(ReaderEventListener listener)
    {
    	this.listener = listener;
	}

	@Override
	public final int compare(DDMessage message1, DDMessage message2)
    {
        // Example: times 100 and 200 give l = 100, so returning 1 places the older message1 after
        // message2.
        long l = message2.getTime() - message1.getTime();
        if (l > 0L)
            return 1;
        if (l < 0L)
            return -1;
        return 0;
    }
}
