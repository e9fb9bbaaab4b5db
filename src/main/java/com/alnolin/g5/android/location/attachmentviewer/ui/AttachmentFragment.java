/*
 * One viewer page. It inflates the attachment layout and, when its "zoom" argument is true, adds
 * pinch-zoom to the image. It then lets its MediaLoader fill the page and hides the progress view
 * once the loader reports success. setMediaLoader must come before the view is created, since
 * onCreateView calls the loader without a check.
 */
package com.alnolin.g5.android.location.attachmentviewer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.loader.MediaLoader;

/**
 * One page of the attachment viewer; its loader fills it.
 */
public class AttachmentFragment extends Fragment {
    private MediaLoader mediaLoader;

    public void setMediaLoader(MediaLoader mediaLoader) {
        this.mediaLoader = mediaLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attachment, container, false);
        final ImageView imageView = rootView.findViewById(R.id.image);
        final View progress = rootView.findViewById(R.id.progress);

        // Zoom stays off with no arguments or no "zoom" key, since getBoolean then gives false.
        if (getArguments() != null && getArguments().getBoolean("zoom")) {
            final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Clamps the running scale to 1..5: at 4.5 a factor of 1.2 gives 5.4, held to
                    // 5; at 1 a factor of 0.8 gives 0.8, held to 1, so the image never shrinks
                    // below its laid-out size.
                    float scale = Math.max(1f, Math.min(imageView.getScaleX() * d.getScaleFactor(), 5f));
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                    return true;
                }
            });
            // Taps are not consumed, so the loaders' click listeners still work.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector sees every event, including the first finger's down, so it can
                    // follow a pinch from its start.
                    detector.onTouchEvent(event);
                    return detector.isInProgress();
                }
            });
        }

        mediaLoader.loadMedia(this, imageView, rootView, new MediaLoader.SuccessCallback() {
            @Override
            public void onSuccess() {
                // A loader that never calls onSuccess leaves the progress view showing.
                progress.setVisibility(View.GONE);
            }
        });
        return rootView;
    }
}
