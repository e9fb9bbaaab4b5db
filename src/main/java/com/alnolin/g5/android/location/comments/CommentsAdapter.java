package com.alnolin.g5.android.location.comments;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.g5.android.location.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Builds comment rows. type decides whether indent views are drawn for each row.
 */
public class CommentsAdapter extends ArrayAdapter<Comment> {
	private Context context;
	private int type;

	public CommentsAdapter(Context context, List<Comment> comments, int type) {
		super(context, 0, comments);
		this.context = context;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		Comment comment = getItem(position);
		CommentViewHolder viewHolder; // view lookup cache stored in tag

		if (convertView == null) {
			// If there's no view to re-use, inflate a brand new view for row
			viewHolder = new CommentViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.activity_comments_row, parent, false);
			viewHolder.ivProfilePhoto = convertView.findViewById(R.id.ivProfilePhoto);
			viewHolder.tvUsername = convertView.findViewById(R.id.tvUsername);
			viewHolder.tvComment = convertView.findViewById(R.id.tvComment);
			// Cache the viewHolder object inside the fresh view
			convertView.setTag(viewHolder);
		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		// Populate the data from the data object via the viewHolder object
		// into the template view.
		viewHolder.ivProfilePhoto.setImageDrawable(null);
		// Visibility is set on both branches because a recycled view may still show the previous
		// comment's state.
		if (comment.profileUrl != null) {
			viewHolder.ivProfilePhoto.setVisibility(View.VISIBLE);
			// Picasso cancels any earlier request into the same ImageView, so a recycled row does
			// not get the old image.
			Picasso.get().load(comment.profileUrl).into(viewHolder.ivProfilePhoto );
		} else {
			viewHolder.ivProfilePhoto.setVisibility(View.GONE);
		}
		if (comment.username != null) {
			viewHolder.tvUsername.setText(comment.username);
			viewHolder.tvUsername.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvUsername.setVisibility(View.GONE);
		}
		// text must not be null. Image tags are stripped before HTML parsing, and the lazy .+?
		// ends each match at the first '>'.
		viewHolder.tvComment.setText(Html.fromHtml(comment.text.replaceAll("<img.+?>","")));
		if (type == CommentsActivity.WORDPRESS_JETPACK|| type == CommentsActivity.WORDPRESS_JSON || type == CommentsActivity.WORDPRESS_REST) {
			// Cleared first because a recycled row keeps the previous comment's indent views. One
			// view is added per linesCount, and 0 adds none.
			LinearLayout linview = convertView.findViewById(R.id.lineView);
			linview.removeAllViews();
			for (int i = 0; i < comment.linesCount; i++) {
				View subsection = View.inflate(context, R.layout.activity_comment_sub, null);
				linview.addView(subsection);
			}
		}
		// Return the completed view to render on screen
		return convertView;
	}

	// View lookup cache
	public class CommentViewHolder {
		ImageView ivProfilePhoto;
		TextView tvUsername;
		TextView tvComment;
	}
}
