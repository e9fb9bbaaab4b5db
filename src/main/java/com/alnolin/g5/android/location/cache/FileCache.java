/*
 * Implements ICache with no storage: writes are ignored, pop and getAll return null, and open and
 * close do nothing.
 */
package com.alnolin.g5.android.location.cache;

import java.util.List;

public class FileCache implements ICache {

	@Override
	public void open() {
	}

	@Override
	public void close() {}

	@Override
	public String pop() {
		return null;
	}

	@Override
	public void push(String data) {}

	@Override
	public void remove(String data) {}

	@Override
	public void clear() {}

	@Override
	public List<String> getAll() {
		return null;
	}
}
