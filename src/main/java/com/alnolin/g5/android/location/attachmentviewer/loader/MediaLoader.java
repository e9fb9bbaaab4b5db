/*
 * Abstract base for one loader per kind of media. Each subclass keeps a single attachment, fixed
 * at construction and reached through getAttachment. It fills either a full page or a thumbnail
 * image, and reports through SuccessCallback when the content is shown.
 */
package com.alnolin.g5.android.location.attachmentviewer.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;

/**
 * Fills an attachment page, or a thumbnail, for one kind of media.
 */
public abstract class MediaLoader {
    private final MediaAttachment attachment;

    public MediaLoader(MediaAttachment attachment) {
        this.attachment = attachment;
    }

    public MediaAttachment getAttachment() {
        return attachment;
    }

    /**
     * AttachmentFragment calls this from onCreateView with the page's image and root views; the
     * callback it passes hides the page's progress view.
     */
    public abstract void loadMedia(AttachmentFragment context, ImageView imageView, View rootView, SuccessCallback callback);

    public abstract void loadThumbnail(Context c, ImageView imageView, SuccessCallback callback);

    public abstract boolean isImage();

    public interface SuccessCallback {
        void onSuccess();
    }
}
