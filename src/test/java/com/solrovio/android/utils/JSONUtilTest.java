/*
 * Checks JSONUtil's conversions between JSON text and Java maps and lists under Robolectric, which
 * supplies the Android org.json classes; each test parses or round-trips literal text and compares
 * it with maps and lists built from singletonMap and asList.
 */
package com.solrovio.android.utils;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

	@Test
	public void getJsonAndGetMapKeepNestedMapsAndLists() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("s", "t");
		m.put("obj", singletonMap("b", "x"));
		m.put("list", asList(1, singletonMap("c", asList("d"))));
		// HashMap equality ignores key order, so this passes only if nested objects and arrays
		// come back as equal Map and List values and the number 1 comes back as an Integer.
		assertEquals(m, JSONUtil.getMap(JSONUtil.getJson(m)));
		assertEquals("[1,\"a\"]", JSONUtil.getJson(asList(1, "a")));
		assertNull(JSONUtil.getMap("[1]"));
		assertNull(JSONUtil.getMap(""));
	}

	@Test
	public void getMap2AndJsonToListMap() {
		// getMap2 keeps JSON null as a key that is present with a null value, and gives a nested
		// object back as its compact text instead of a map.
		Map<String, String> m = JSONUtil.getMap2("{\"n\":5,\"o\":{\"a\":1},\"z\":null}");
		assertEquals("5", m.get("n"));
		assertEquals("{\"a\":1}", m.get("o"));
		assertTrue(m.containsKey("z") && m.get("z") == null);
		assertNull(JSONUtil.getMap2("text"));
		assertEquals(asList(singletonMap("a", 1), singletonMap("b", asList(singletonMap("c", "d")))),
				JSONUtil.jsonToListMap("[{\"a\":1},{\"b\":[{\"c\":\"d\"}]}]"));
		assertNull(JSONUtil.jsonToListMap("{\"a\":1}"));
	}
}
