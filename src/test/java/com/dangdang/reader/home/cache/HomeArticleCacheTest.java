/*
 * Writes rows for two users into the cache and reads them back after each delete, so one test
 * shows both the per-user filter and the delete rules.
 */
package com.dangdang.reader.home.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dangdang.reader.home.domain.HomeDigestListHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The home feed's cache of articles in SQLite: each user reads back only their own rows, parsed
 * from the stored JSON, and can drop one article or all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeArticleCacheTest {

	private static String digest(int id, String title) {
		// Builds the smallest JSON the cache parses here: an id and a card title under digest.
		return "{\"digest\":{\"id\":" + id + ",\"cardTitle\":\"" + title + "\"}}";
	}

	@Test
	public void articlesAreKeptPerUser() {
		HomeArticleCache cache = HomeArticleCache.getInstance(RuntimeEnvironment.getApplication());
		cache.addHomeArticle("1", "alice", digest(1, "first"));
		cache.addHomeArticle("2", "alice", digest(2, "second"));
		cache.addHomeArticle("1", "bob", digest(1, "bob's"));
		// A row with empty JSON is not read back: alice's list below has two entries, not three.
		cache.addHomeArticle("3", "alice", "");

		List<HomeDigestListHolder.DigestListEntity> alice = cache.getHomeArticles("alice");
		assertEquals(2, alice.size());
		// Entries come back in the order they were added.
		assertEquals("first", alice.get(0).getDigest().getCardTitle());
		assertEquals(2, alice.get(1).getDigest().getId());

		cache.deleteHomeArticle("1", "alice");
		assertEquals("second", cache.getHomeArticles("alice").get(0).getDigest().getCardTitle());
		// Deleting id 1 for alice leaves bob's row of the same id, so a delete matches on both id
		// and user.
		assertEquals("bob's", cache.getHomeArticles("bob").get(0).getDigest().getCardTitle());

		cache.deleteHomeAllArticle("alice");
		assertTrue(cache.getHomeArticles("alice").isEmpty());
		assertEquals(1, cache.getHomeArticles("bob").size());
	}
}
