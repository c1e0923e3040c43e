// Stand-in for the media player's base URL exclusion list (the player is not served at this DASH contract): the
// name DashChunkSource gives, with no members, as nothing calls any.
package t4;

public class b_2 {
}
