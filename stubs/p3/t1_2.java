// Stand-in for the media player's player id (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package p3;

public class t1_2 {
}
