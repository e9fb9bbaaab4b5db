/*
 * Holds one shared instance that opens a DBCache when first created and passes push, remove and
 * getAll straight to it. The last location time lives only in a static field, so it does not
 * survive a process restart.
 */
package com.alnolin.g5.android.location.cache;

import android.content.Context;

import java.util.List;

public class CacheFactory {

	private static ICache cache = null;
	private static CacheFactory factory = null;
	private final Context context;

	private CacheFactory(Context context) {
		this.context = context;
		cache = new DBCache(context);
		cache.open();
	}

	public void close() {
		cache.close();
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance unchanged.
	 */
	public static CacheFactory getInstance(Context context) {
		if (factory == null) {
			factory = new CacheFactory(context);
		}

		return factory;
	}

	public String pop() {
		return "";
	}

	public void push(String data) {
		cache.push(data);
	}

	public void remove(String data) {
		cache.remove(data);
	}

	public List<String> getAll() {
		return cache.getAll();
	}

	public void clear() {}
	
	private static String lastLocationTime = null;

	public String getLastLocationTime() {
		return lastLocationTime;
	}

	public void setLastLocationTime(String lastLocationTime) {
		CacheFactory.lastLocationTime = lastLocationTime;
	}

}
