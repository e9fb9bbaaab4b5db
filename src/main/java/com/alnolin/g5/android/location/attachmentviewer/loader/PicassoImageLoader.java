/*
 * Loads image attachments with Picasso. Full images go straight into the view. Thumbnails prefer
 * the thumbnail URL and fall back to the full URL, and are resized to 100 by 100, centred inside,
 * with a placeholder. ImageCallback turns Picasso's callback into the loader's SuccessCallback and
 * passes on only success.
 */
package com.alnolin.g5.android.location.attachmentviewer.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoImageLoader extends MediaLoader {

    public PicassoImageLoader(MediaAttachment attachment) {
        super(attachment);
    }

    @Override
    public void loadMedia(AttachmentFragment context, ImageView imageView, View rootView, MediaLoader.SuccessCallback callback) {
        Picasso.get()
                .load(getAttachment().getUrl())
                .into(imageView, new ImageCallback(callback));
    }

    @Override
    public void loadThumbnail(Context c, ImageView imageView, SuccessCallback callback) {
        String url;
        MediaAttachment attachment = getAttachment();
        // Falls back to the full image URL when there is no thumbnail URL.
        if (attachment.getThumbnailUrl() != null) {
            url = attachment.getThumbnailUrl();
        } else {
            url = attachment.getUrl();
        }

        Picasso.get()
                .load(url)
                .resize(100, 100)
                .placeholder(R.drawable.placeholder)
                .centerInside()
                .into(imageView, new ImageCallback(callback));
    }

    @Override
    public boolean isImage() {
        return true;
    }

    /**
     * Static, so it holds only the wrapped callback and not the loader.
     */
    private static class ImageCallback implements Callback {
        private final SuccessCallback callback;

        public ImageCallback(SuccessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        /**
         * Errors do not reach the SuccessCallback, so the caller hears nothing when a load fails.
         */
        @Override
        public void onError(Exception e) {

        }
    }
}
