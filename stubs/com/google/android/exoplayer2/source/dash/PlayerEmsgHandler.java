// Stand-in for the media player's event-message handler (the player is not served at this DASH
// contract): only its per-track handler, which DashChunkSource names, with no members, as nothing
// calls any.
package com.google.android.exoplayer2.source.dash;

public final class PlayerEmsgHandler {

    public final class PlayerTrackEmsgHandler {
    }
}
