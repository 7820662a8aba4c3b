package com.obdatra.game.lib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most capacity entries that drops the least recently used one; safe for the loader
 * threads.
 */
public class RecycleCache<K, V> {
	private final LinkedHashMap<K, V> mMap;

	public RecycleCache(final int capacity) {
		// The true argument selects access order, so a get counts as use. After any put beyond
		// capacity, the least recently used entry is dropped.
		mMap = new LinkedHashMap<K, V>(capacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		};
	}

	public synchronized V get(K key) {
		return mMap.get(key);
	}

	public synchronized void put(K key, V value) {
		mMap.put(key, value);
	}
}
