/*
 * Holds the three card fields that the scanner screen read. writeToParcel and the Parcel
 * constructor move them through an Intent in one fixed order, and toMap turns them into the string
 * map sent back to Dart.
 */
package gc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * What the scanner screen read off a card. It comes back as the "scan_result" extra, and toMap()
 * is what the Dart side receives.
 */
public class ScanResult implements Parcelable {
    private final String cardNumber;
    private final String expiryDate;
    private final String cardHolderName;

    public ScanResult(String cardNumber, String expiryDate, String cardHolderName) {
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.cardHolderName = cardHolderName;
    }

    protected ScanResult(Parcel in) {
        // The strings are read in the order writeToParcel writes them: number, then expiry, then
        // holder name. Changing one order without the other would swap the fields.
        this(in.readString(), in.readString(), in.readString());
    }

    /**
     * A null field is still put under its key, so the map always has all three keys.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("cardNumber", cardNumber);
        map.put("expiryDate", expiryDate);
        map.put("cardHolderName", cardHolderName);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(expiryDate);
        dest.writeString(cardHolderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
