// Stand-in for the media player's format (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package o3;

public class r1_2 {
}
