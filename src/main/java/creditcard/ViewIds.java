/*
 * Holds four int view identifiers as constants, named only by their order.
 */
package creditcard;

/*
 * Android resource identifiers.
 */
public final class ViewIds {
    public static final int firstId  = 0x7f090057;
    public static final int secondId = 0x7f090071;
    public static final int thirdId  = 0x7f09014a;
    public static final int fourthId = 0x7f09014b;
}
