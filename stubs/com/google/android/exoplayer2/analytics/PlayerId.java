// Stand-in for the media player's player id (the player is not served at this DASH contract): the
// type DashChunkSource names, with no members, as nothing calls any.
package com.google.android.exoplayer2.analytics;

public class PlayerId {
}
