// Stand-in for the ads SDK's AdInfoParcel: the ad's format and unit id, crossing the binder.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdInfoParcel implements Parcelable {
    public final String format;
    public final String adUnitId;

    public AdInfoParcel(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(format);
        dest.writeString(adUnitId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfoParcel> CREATOR = new Creator<AdInfoParcel>() {
        @Override
        public AdInfoParcel createFromParcel(Parcel source) {
            return new AdInfoParcel(source.readString(), source.readString());
        }

        @Override
        public AdInfoParcel[] newArray(int size) {
            return new AdInfoParcel[size];
        }
    };
}
