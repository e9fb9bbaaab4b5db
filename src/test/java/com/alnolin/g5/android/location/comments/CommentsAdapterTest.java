/*
 * Builds one comment row through CommentsAdapter in the WORDPRESS_REST mode and checks the fields
 * it fills: the user name, the comment text with its markup removed, a visible profile photo, and
 * one indent child per counted line.
 */
package com.alnolin.g5.android.location.comments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.R;

import org.junit.Test;

import java.util.Collections;

public class CommentsAdapterTest extends AppTestCase {

    @Test
    public void wordpressRowShowsTheCommentWithItsIndents() {
        Comment comment = new Comment();
        comment.username = "李四";
        // The paragraph holds an image tag between the two characters, and the check below expects
        // only those two characters after trimming, so neither the tags nor the image add text.
        comment.text = "<p>好<img src=\"x.png\">的</p>";
        comment.linesCount = 2;
        comment.profileUrl = config().getServerURL() + "/upgrade/doUpgrade?file=photo.png";
        ListView list = new ListView(app());

        // A null convertView asks for a new row rather than a recycled one, and the ListView
        // serves only as the parent.
        View row = new CommentsAdapter(app(), Collections.singletonList(comment), CommentsActivity.WORDPRESS_REST).getView(0, null, list);

        assertEquals("李四", ((TextView) row.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("好的", ((TextView) row.findViewById(R.id.tvComment)).getText().toString().trim());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivProfilePhoto).getVisibility());
        // lineView gets one child per unit of linesCount, so 2 here.
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.lineView)).getChildCount());
    }
}
