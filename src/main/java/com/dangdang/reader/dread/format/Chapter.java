package com.dangdang.reader.dread.format;

public class Chapter implements android.os.Parcelable, java.io.Serializable {
}
