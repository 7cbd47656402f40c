/*
 * Saves one bookmark through MarkService, then hands CloudSyncReceiver.onSynced a cloud answer for
 * the same book. The answer's only mark has status -1 and a later clientOperateTime, and the test
 * checks that the book's mark list is then empty. The answer's chaptersIndex and
 * characterStartIndex are set to match the saved mark's chapterIndex and elementIndex, both 0.
 */
package com.dangdang.reader.cloud;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.service.MarkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud's answer to a sync, taken into the book's marks here.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncReceiverTest {

	@Test
	public void aMarkDeletedInTheCloudLeavesTheBookHere() {
		MarkService marks = new MarkService(RuntimeEnvironment.getApplication());
		BookMark mark = new BookMark();
		mark.pId = "1006";
		mark.isBought = 1;
		mark.chapterIndex = 0;
		mark.elementIndex = 0;
		mark.chapterName = "The Coastline";
		mark.markText = "The Coastline Sailors drew the coast";
		// 1000 is earlier than the answer's clientOperateTime of 2000.
		mark.markTime = 1000L;
		mark.status = "1";
		mark.cloudStatus = "1";
		marks.saveBookMark(mark);

		// The 1 after the book id matches the mark's isBought and the second argument of
		// getBookMarkList.
		CloudSyncReceiver.onSynced(RuntimeEnvironment.getApplication(), "1006", 1, JSON.parseObject(
				"{\"marks\":[{\"chaptersIndex\":0,\"characterStartIndex\":0,\"characterEndIndex\":0,"
						+ "\"clientOperateTime\":2000,\"status\":-1}],\"notes\":[]}"));

		assertEquals(0, marks.getBookMarkList("1006", 1).size());
	}
}
