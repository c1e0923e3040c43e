// Stand-in for the media player's player event-message callback (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package e_2;

public interface c_2 {
}
