/*
 * Checks ReadTimeService, which keeps ReadTimeRecord entries holding a product id and start and
 * end times. getReadTimesAll returns them in the order they were added, or null rather than an
 * empty list when there are none. delReadTimesAll clears them all, and tearDown calls it so that
 * no record carries over into the next test.
 */
package com.dangdang.reader.dread.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dangdang.reader.dread.data.ReadTimeRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each stretch of reading is recorded until it is sent: the records are kept in order and go when
 * they have been sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTimeServiceTest {

	private final ReadTimeService service = new ReadTimeService();

	@After
	public void tearDown() {
		service.delReadTimesAll();
	}

	private static ReadTimeRecord record(String productId, long start, long end) {
		ReadTimeRecord record = new ReadTimeRecord();
		record.setProductId(productId);
		record.setStartTime(start);
		record.setEndTime(end);
		return record;
	}

	@Test
	public void readingTimesAreKeptInOrder() {
		service.addReadTime(record("p1", 1000L, 61000L));
		// Added second, so it must come back second.
		service.addReadTime(record("p2", 70000L, 80000L));

		List<ReadTimeRecord> records = service.getReadTimesAll();

		assertEquals(2, records.size());
		assertEquals("p1", records.get(0).getProductId());
		assertEquals(1000L, records.get(0).getStartTime());
		assertEquals(61000L, records.get(0).getEndTime());
		assertEquals("p2", records.get(1).getProductId());
	}

	@Test
	public void nothingIsKeptBeforeReadingOrAfterSending() {
		// Null, not an empty list, when nothing has been recorded.
		assertNull(service.getReadTimesAll());

		service.addReadTime(record("p1", 1L, 2L));
		service.delReadTimesAll();

		assertNull(service.getReadTimesAll());
	}
}
