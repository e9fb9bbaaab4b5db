package com.alnolin.g5.android.location.providers.soundcloud.api.object;

/**
 * A track of a playlist, as CheerleaderPlaylistListener hands it on.
 */
public class TrackObject {
}
