/*
 * A parcelable data holder for one bar search result, with getters and setters and no other logic.
 * CREATOR comes from SearchBarCreator, and the package-private Parcel constructor mirrors
 * writeToParcel.
 */
package com.dangdang.reader.search.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bar (book forum) found by a search.
 */
public class SearchBar implements Parcelable {

    public static final Parcelable.Creator<SearchBar> CREATOR = new SearchBarCreator();

    private String barId;
    private String title;
    private String description;
    private String barPic;
    private String barOwner;
    /**
     * The member count, 0 when unset.
     */
    private int barMembers;

    public SearchBar() {
    }

    /**
     * Reads five strings and then one int, in exactly the order writeToParcel writes them. A new
     * field must be added at the same position in both methods, or every later field reads the
     * wrong value.
     */
    SearchBar(Parcel source) {
        barId = source.readString();
        title = source.readString();
        description = source.readString();
        barPic = source.readString();
        barOwner = source.readString();
        barMembers = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, and fields are written as they stand, including null strings.
        dest.writeString(barId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(barPic);
        dest.writeString(barOwner);
        dest.writeInt(barMembers);
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBarPic() {
        return barPic;
    }

    public void setBarPic(String barPic) {
        this.barPic = barPic;
    }

    public String getBarOwner() {
        return barOwner;
    }

    public void setBarOwner(String barOwner) {
        this.barOwner = barOwner;
    }

    public int getBarMembers() {
        return barMembers;
    }

    public void setBarMembers(int barMembers) {
        this.barMembers = barMembers;
    }
}
