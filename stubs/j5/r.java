// Stand-in for the media player's track selection (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package j5;

public interface r {
}
