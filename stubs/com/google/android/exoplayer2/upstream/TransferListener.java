// Stand-in for the media player's transfer listener (the player is not served at this DASH contract): the
// type DashChunkSource names, with no members, as nothing calls any.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
