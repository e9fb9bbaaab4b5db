/*
 * Operations a string cache offers; DBCache keeps entries in SQLite and FileCache keeps nothing.
 */
package com.alnolin.g5.android.location.cache;

import java.util.List;

public interface ICache {
	public void open();

	public void close();

	public String pop();

	public void push(String data);

	public void remove(String data);

	public void clear();

	public List<String> getAll();

}
