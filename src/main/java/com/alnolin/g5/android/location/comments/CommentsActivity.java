package com.alnolin.g5.android.location.comments;

/**
 * The comment source types that CommentsAdapter tells apart; the WordPress ones draw indents.
 */
public class CommentsActivity {
    public static final int WORDPRESS_JETPACK = 1;
    public static final int WORDPRESS_JSON = 2;
    public static final int WORDPRESS_REST = 3;
}
