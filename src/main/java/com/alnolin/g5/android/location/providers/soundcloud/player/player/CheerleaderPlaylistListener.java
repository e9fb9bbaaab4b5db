/*
 * Callback contract for playlist changes: implementers hear of each added track and each removed
 * track, removals also carrying a boolean flag.
 */
package com.alnolin.g5.android.location.providers.soundcloud.player.player;

import com.alnolin.g5.android.location.providers.soundcloud.api.object.TrackObject;

public interface CheerleaderPlaylistListener {
    void onTrackAdded(TrackObject track);

    void onTrackRemoved(TrackObject track, boolean toggleCurrentTrack);
}
