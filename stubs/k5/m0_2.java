// Stand-in for the media player's transfer listener (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package k5;

public interface m0_2 {
}
