// Stand-in for the ads SDK's VersionInfoParcel: a version major.minor.micro that crosses the binder.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionInfoParcel implements Parcelable {
    public final int major;
    public final int minor;
    public final int micro;

    public VersionInfoParcel(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(micro);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionInfoParcel> CREATOR = new Creator<VersionInfoParcel>() {
        @Override
        public VersionInfoParcel createFromParcel(Parcel source) {
            return new VersionInfoParcel(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public VersionInfoParcel[] newArray(int size) {
            return new VersionInfoParcel[size];
        }
    };
}
