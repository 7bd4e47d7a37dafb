/*
 * Checks StringUtils helpers on one input each. getProperitesString throws on a missing key,
 * whereas getResourceBundleString returns an empty string for one.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.MissingResourceException;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void helpersFollowTheirRules() {
		// 42 is padded on the left with zeros to a width of 5.
		assertEquals("00042", StringUtils.frontAddString(0, 5, 42));
		assertEquals("", StringUtils.getResourceBundleString("init", "no_such_key"));
		assertEquals("1.0", StringUtils.getResourceBundleString("init", "news_version"));
		assertTrue(StringUtils.checkingStringIsNullStr(""));
		// A single quote is doubled.
		assertEquals("it''s", StringUtils.convertSpecialChar("it's"));
		// The UUID is 32 upper-case hex digits with no dashes.
		assertTrue(StringUtils.getUUID().matches("[0-9A-F]{32}"));
	}

	@Test(expected = MissingResourceException.class)
	public void getProperitesStringThrowsOnAMissingKey() {
		StringUtils.getProperitesString("init", "no_such_key");
	}
}
