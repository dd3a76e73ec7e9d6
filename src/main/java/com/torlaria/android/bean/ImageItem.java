/*
 * Identity rests on imageId, and imagePath is used only when both ids are null; hashCode follows
 * the same rule, so items work as set or map keys. The parcel writes and reads the three strings
 * in the same order, so adding a field means changing both places together.
 */
package com.torlaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张图片。两个 ImageItem 的 imageId 相同即视为同一张图片，所以从 Parcel 恢复的
 * 选择列表仍然能与相册中的条目比较（contains / indexOf）。
 */
public class ImageItem implements Parcelable {

	/** 媒体库中的图片 id。 */
	public String imageId;
	/** 图片文件的绝对路径。 */
	public String imagePath;
	/** 缩略图文件的绝对路径，可能为 null。 */
	public String thumbnailPath;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem other = (ImageItem) o;
		// An item without an id never equals one with an id even when the paths match, e.g. id
		// null with path P against id "5" with path P gives false.
		return imageId == null ? (other.imageId == null && eq(imagePath, other.imagePath)) : imageId.equals(other.imageId);
	}

	@Override
	public int hashCode() {
		if (imageId != null) {
			return imageId.hashCode();
		}
		return imagePath == null ? 0 : imagePath.hashCode();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(imagePath);
		dest.writeString(thumbnailPath);
	}

	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			ImageItem item = new ImageItem();
			item.imageId = in.readString();
			item.imagePath = in.readString();
			item.thumbnailPath = in.readString();
			return item;
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
