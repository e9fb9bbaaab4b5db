/*
 * Shows an audio attachment as a cover-art placeholder. Both the image and the play button open
 * AudioPlayerActivity with the attachment URL and description. Success is reported at once,
 * because nothing is loaded in the background.
 */
package com.alnolin.g5.android.location.attachmentviewer.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AudioPlayerActivity;

public class DefaultAudioLoader extends MediaLoader {

    public DefaultAudioLoader(MediaAttachment attachment) {
        super(attachment);
    }

    @Override
    public void loadMedia(final AttachmentFragment context, ImageView imageView, View rootView, SuccessCallback callback) {
        //Could use a progressDialog for loading status here.
        imageView.setImageResource(R.drawable.placeholder_coverart);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing description becomes an empty title, so the player never gets null.
                String description = "";
                if (getAttachment().getDescription() != null) {
                    description = getAttachment().getDescription();
                }
                // The attachment is read at click time, not when the listener is built.
                playAudio(context.getContext(), getAttachment().getUrl(), description);
            }
        };

        imageView.setOnClickListener(clickListener);

        // The play button is shown and wired to the same listener as the image, so both open the
        // player.
        rootView.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.playButton).setOnClickListener(clickListener);

        callback.onSuccess();
    }

    @Override
    public void loadThumbnail(Context c, ImageView imageView, SuccessCallback callback) {
        // Thumbnails use a fixed album icon and never touch the URL.
        imageView.setImageResource(R.drawable.ic_album_white);
        callback.onSuccess();
    }

    private void playAudio(Context context, String url, String title) {
        AudioPlayerActivity.startActivity(context, url, title);
    }

    @Override
    public boolean isImage() {
        return false;
    }
}
