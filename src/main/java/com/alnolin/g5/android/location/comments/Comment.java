/*
 * Plain data holder for one comment, with public mutable fields.
 */
package com.alnolin.g5.android.location.comments;

public class Comment {
	public int id;
	public int parentId;
	public String profileUrl;
	public String username;
	public String text;
	public int linesCount;
}
