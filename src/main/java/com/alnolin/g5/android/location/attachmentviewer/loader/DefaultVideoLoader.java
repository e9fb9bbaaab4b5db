/*
 * Shows a video attachment with a placeholder and starts BitmapOperation, which pulls a frame from
 * the video URL off the main thread and puts it in place of the placeholder. Both the image and
 * the play button open VideoPlayerActivity with the URL. Success is reported before the frame
 * arrives, and a failed extraction leaves the placeholder in place.
 */
package com.alnolin.g5.android.location.attachmentviewer.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;
import com.alnolin.g5.android.location.attachmentviewer.ui.VideoPlayerActivity;

import java.util.HashMap;

public class DefaultVideoLoader extends MediaLoader {

    public DefaultVideoLoader(MediaAttachment attachment) {
        super(attachment);
    }

    @Override
    public void loadMedia(final AttachmentFragment context, ImageView imageView, View rootView, SuccessCallback callback) {
        // onPostExecute runs on the main thread only after this method returns, so the placeholder
        // set below is always drawn before the extracted frame.
        new BitmapOperation(imageView).execute(getAttachment().getUrl());


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.startActivity(context.getContext(), getAttachment().getUrl());
            }
        };
        imageView.setImageResource(R.drawable.placeholder_video);
        imageView.setOnClickListener(clickListener);

        rootView.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.playButton).setOnClickListener(clickListener);

        // Reported before the background frame is ready.
        callback.onSuccess();
    }

    @Override
    public void loadThumbnail(Context c, ImageView imageView, SuccessCallback callback) {
        imageView.setImageResource(R.drawable.ic_action_play);
        callback.onSuccess();
    }

    @Override
    public boolean isImage() {
        return false;
    }

    /**
     * Keeps a strong reference to the target view until the task finishes.
     */
    private class BitmapOperation extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        public BitmapOperation(ImageView view) {
            imageView = view;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            MediaMetadataRetriever mMMR = null;
            Bitmap bitmap = null;
            try {
                mMMR = new MediaMetadataRetriever();

                // From API 14 on, the overload that takes a headers map is used, here with no
                // headers; older versions use the plain path overload.
                if (Build.VERSION.SDK_INT >= 14) {
                    mMMR.setDataSource(params[0], new HashMap<String, String>());
                } else {
                    mMMR.setDataSource(params[0]);
                }
                // Returns a representative frame; any exception from the data source or this call
                // leaves bitmap null.
                bitmap = mMMR.getFrameAtTime();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mMMR != null) {
                    // Released on every path so the native retriever is freed.
                    // release() declares IOException from API 29 on.
                    try {
                        mMMR.release();
                    } catch (Exception e) {
                    }
                }
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Nothing really.
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // With no frame the placeholder stays.
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            }
        }
    }
}
