// Stand-in for the media player's chunk source (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package s4;

public interface j_2 {
}
