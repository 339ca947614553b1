/*
 * Carries a page's display settings (strings, dimensions, counters and an optional bitmap) between
 * components as a Parcelable. The no-argument constructor fills in defaults. writeToParcel
 * flattens an instance, and the Parcel constructor rebuilds it. Those two must handle the same
 * fields in the same sequence, because a Parcel stores values by position, not by name.
 */
package app.intent.launch;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class PageInfo implements Parcelable {
    /**
     * Android looks up this static CREATOR field to unparcel the type; it hands each Parcel to the
     * Parcel constructor.
     */
    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        public PageInfo createFromParcel(Parcel parcel) {
            return new PageInfo(parcel);
        }

        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
    public String author;
    public int columns;
    public String title;
    public String subtitle;
    public String category;
    public String url;
    public String imageUrl;
    public String summary;
    public int width;
    public int sortOrder;
    public Bitmap icon;
    public int height;
    public int flags;
    public int pageCount;

    public int describeContents() {
        return 0;
    }

    /**
     * category is never assigned here, so it starts as null, like url, icon and imageUrl, until a
     * caller sets it.
     */
    public PageInfo() {
        this.title = StringDecoder.decryptString(new byte[]{}, 174);
        this.subtitle = XorStringDecoder.decode(new byte[]{}, 188);
        this.flags = 0;
        this.width = 1;
        this.height = 0;
        this.sortOrder = 1;
        this.columns = 1;
        this.summary = "";
        this.author = "";
        this.url = null;
        this.icon = null;
        this.imageUrl = null;
        this.pageCount = 1;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them: title, subtitle, flags,
     * width, height, columns, sortOrder, then the strings, the bitmap and pageCount. Field
     * declaration order plays no part.
     */
    public PageInfo(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.flags = parcel.readInt();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.columns = parcel.readInt();
        this.sortOrder = parcel.readInt();
        this.summary = parcel.readString();
        this.author = parcel.readString();
        this.url = parcel.readString();
        this.category = parcel.readString();
        this.imageUrl = parcel.readString();
        // Bitmap's class loader lets the nested Parcelable be created. A null icon written by
        // writeParcelable reads back as null.
        this.icon = parcel.readParcelable(Bitmap.class.getClassLoader());
        this.pageCount = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int writeFlags) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.columns);
        parcel.writeInt(this.sortOrder);
        parcel.writeString(this.summary);
        parcel.writeString(this.author);
        parcel.writeString(this.url);
        parcel.writeString(this.category);
        parcel.writeString(this.imageUrl);
        // Write flag 0 asks for no special handling; the bitmap is nested as its own Parcelable
        // between imageUrl and pageCount.
        parcel.writeParcelable(this.icon, 0);
        parcel.writeInt(this.pageCount);
    }
}
