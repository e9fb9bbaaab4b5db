/*
 * Shows a generic file attachment by turning the play button into a download icon. Tapping it
 * passes the hosting activity and the attachment URL to Helper.download. Both loadMedia and
 * loadThumbnail report success at once, since only fixed drawables are set.
 */
package com.alnolin.g5.android.location.attachmentviewer.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;
import com.alnolin.g5.android.location.util.Helper;

public class DefaultFileLoader extends MediaLoader {

    public DefaultFileLoader(MediaAttachment attachment) {
        super(attachment);
    }

    @Override
    public void loadMedia(final AttachmentFragment context, ImageView imageView, View rootView, SuccessCallback callback) {
        // The URL is read once here, so later clicks use the value taken when the media was
        // loaded.
        final String url = getAttachment().getUrl();

        rootView.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the fragment's activity at click time, which is null if the fragment has
                // been detached.
                Helper.download(context.getActivity(), url);
            }
        });

        ((ImageView)rootView.findViewById(R.id.playButton)).setImageResource(R.drawable.ic_download);

        callback.onSuccess();
    }

    @Override
    public void loadThumbnail(Context c, ImageView imageView, SuccessCallback callback) {
        imageView.setImageResource(R.drawable.ic_download);
        callback.onSuccess();
    }

    @Override
    public boolean isImage() {
        return false;
    }
}
