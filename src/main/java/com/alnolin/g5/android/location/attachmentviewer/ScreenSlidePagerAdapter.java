/*
 * Pages through a list of media loaders by building one AttachmentFragment per position on demand.
 * Each fragment gets its loader directly and a "zoom" flag in its arguments. The list is stored as
 * given, not copied, so getCount follows later changes to it.
 */
package com.alnolin.g5.android.location.attachmentviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alnolin.g5.android.location.attachmentviewer.loader.MediaLoader;
import com.alnolin.g5.android.location.attachmentviewer.ui.AttachmentFragment;

import java.util.List;

/**
 * Adapter to hold the list of media attachments and creating them as Fragments with adequate MediaLoaders
 *
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private List<MediaLoader> mListOfMedia;
    private boolean isZoomable = false;

    public ScreenSlidePagerAdapter(FragmentManager fm, List<MediaLoader> listOfMedia, boolean isZoomable) {
        super(fm);
        this.mListOfMedia = listOfMedia;
        this.isZoomable = isZoomable;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end of the list return null instead of throwing.
        if (position < mListOfMedia.size()) {
            return loadImageFragment(mListOfMedia.get(position));
        }
        return null;
    }

    private Fragment loadImageFragment(MediaLoader loader) {
        AttachmentFragment fragment = new AttachmentFragment();
        fragment.setMediaLoader(loader);
        Bundle b = new Bundle();
        b.putBoolean("zoom", isZoomable);
        // The zoom flag goes into the arguments, so it is kept with the fragment's saved state.
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return mListOfMedia.size();
    }

}
