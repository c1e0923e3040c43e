// Stand-in for the media player's DASH manifest (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package u4;

public class c_2 {
}
