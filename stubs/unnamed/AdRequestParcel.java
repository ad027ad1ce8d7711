// Stand-in for the ads SDK's AdRequestParcel: a request's content URL, keywords and extras, crossing the binder.
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AdRequestParcel implements Parcelable {
    public final String contentUrl;
    public final List<String> keywords;
    public final Bundle extras;

    public AdRequestParcel(String contentUrl, List<String> keywords, Bundle extras) {
        this.contentUrl = contentUrl;
        this.keywords = keywords;
        this.extras = extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeStringList(keywords);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequestParcel> CREATOR = new Creator<AdRequestParcel>() {
        @Override
        public AdRequestParcel createFromParcel(Parcel source) {
            String contentUrl = source.readString();
            ArrayList<String> keywords = source.createStringArrayList();
            Bundle extras = source.readBundle(AdRequestParcel.class.getClassLoader());
            return new AdRequestParcel(contentUrl, keywords, extras);
        }

        @Override
        public AdRequestParcel[] newArray(int size) {
            return new AdRequestParcel[size];
        }
    };
}
