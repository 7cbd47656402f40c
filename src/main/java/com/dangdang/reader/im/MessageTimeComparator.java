package com.dangdang.reader.im;

import com.dangdang.ddim.domain.DDMessage;

import java.util.Comparator;

/**
 * Orders messages by descending time, newest first. Equal times compare as 0, so a stable sort
 * keeps their original order.
 */
final class MessageTimeComparator
    implements Comparator<DDMessage>
{
    final ReaderEventListener listener;
    MessageTimeComparator(ReaderEventListener paramReaderEventListener)
    {
    	this.listener = paramReaderEventListener;
	}

	@Override
	public final int compare(DDMessage paramDDMessage1, DDMessage paramDDMessage2)
    {
        // Positive when the second message is newer. For example, times 100 and 200 give 100, and
        // the result is 1, so the first message sorts after the second.
        long l = paramDDMessage2.getTime() - paramDDMessage1.getTime();
        if (l > 0L)
            return 1;
        if (l < 0L)
            return -1;
        return 0;
    }
}
