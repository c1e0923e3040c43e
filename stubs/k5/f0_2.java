// Stand-in for the media player's loader error thrower (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package k5;

public interface f0_2 {
}
