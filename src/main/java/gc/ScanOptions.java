/*
 * Carries one scan's option map across to the scanner screen. The constructor copies the caller's
 * map into its own, and writeToParcel and the Parcel constructor move that map through an Intent
 * extra. equals and hashCode compare the maps, so the options that arrive can be checked against
 * the ones sent.
 */
package gc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of one card scan, as the Dart side sends them in its call's map. They travel to the
 * scanner screen as a Parcelable extra.
 */
public class ScanOptions implements Parcelable {
    /**
     * This is a separate map from the caller's, filled with putAll. A null argument leaves it
     * empty rather than null, so getOptions never returns null.
     */
    private final HashMap<String, Object> options = new HashMap<>();

    public ScanOptions(Map<String, Object> options) {
        if (options != null) {
            this.options.putAll(options);
        }
    }

    protected ScanOptions(Parcel in) {
        // Reads back exactly what writeToParcel wrote. The class loader is what readMap uses to
        // rebuild any Parcelable values held in the map.
        in.readMap(options, ScanOptions.class.getClassLoader());
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScanOptions && options.equals(((ScanOptions) o).options);
    }

    @Override
    public int hashCode() {
        return options.hashCode();
    }

    public static final Creator<ScanOptions> CREATOR = new Creator<ScanOptions>() {
        @Override
        public ScanOptions createFromParcel(Parcel in) {
            return new ScanOptions(in);
        }

        @Override
        public ScanOptions[] newArray(int size) {
            return new ScanOptions[size];
        }
    };
}
