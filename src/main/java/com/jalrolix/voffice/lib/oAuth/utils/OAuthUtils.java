/*
 * Helpers for ordering request parameters by key and for URL-encoding their keys and values into a
 * second map.
 */
package com.jalrolix.voffice.lib.oAuth.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OAuthUtils {

	public OAuthUtils() {
		super();
	}

	/**
	 * Returns a new insertion-ordered map in ascending key order. Keys must be mutually comparable
	 * Strings. A null map throws IllegalArgumentException.
	 */
	public static final Map sortParams(Map map) {
		Preconditions.checkNotNull(map, "Cannot sort a null object.");
		
		Map sortedParams = new LinkedHashMap();
		for (String key : (List<String>) sortedKeys(map)) {
			sortedParams.put(key, map.get(key));
		}
		
		return sortedParams;
	}

	/**
	 * Writes into the caller's map, so existing entries with equal encoded keys are overwritten. A
	 * value that is not a String throws ClassCastException.
	 */
	public static void encodeParams(Map params, Map encodedParams) {
		for (String key : (Set<String>) params.keySet()) {
			encodedParams.put(URLUtils.encode(key), 
					URLUtils.encode((String) params.get(key)));
		}
	}

	private static List sortedKeys(Map map) {
		ArrayList list = new ArrayList(map.keySet());
		Collections.sort(list);
		return list;
	}
}
