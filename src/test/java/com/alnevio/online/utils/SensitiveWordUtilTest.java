/*
 * After init, the shared SensitiveWordUtil flags text holding a listed word and passes other text;
 * after clearKeywords nothing is flagged.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SensitiveWordUtilTest {

	@Test
	public void flagsAListedWordAndPassesCleanText() {
		SensitiveWordUtil util = SensitiveWordUtil.getInstance();
		util.init();
		assertTrue(util.isContentKeyWords("有人卖外挂吗"));
		assertFalse(util.isContentKeyWords("今天一起打坦克"));
		util.clearKeywords();
		assertFalse(util.isContentKeyWords("有人卖外挂吗"));
	}
}
