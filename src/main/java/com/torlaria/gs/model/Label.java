/*
 * Models a label on a step picture. Only sequence, content, x and y go over the wire:
 * writeToParcel writes them in that order and CREATOR reads them back in the same order, while the
 * JSON annotations keep every screen-side field out of fastjson. All other public fields hold
 * editing state for the on-screen view, and they start fresh, with new point objects, after
 * parceling or JSON parsing.
 */
package com.torlaria.gs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 步骤图片上的标签：序号、文字和在图片上的坐标（随步骤上传和保存）；
 * 其余是界面上显示和编辑时用的屏幕坐标（客户端）。
 */
public class Label implements Parcelable, java.io.Serializable {

	/** 序号，空表示不编号的标签 */
	public String sequence;

	/** 标签文字 */
	private String content;

	/** 在图片上的坐标 */
	private float x;

	private float y;

	/** 不编号的标签在界面上的临时编号（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public int noSequence;

	/** 标签图标在屏幕上的位置（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public StepInfo.MyPointF point = new StepInfo.MyPointF();

	/** 标签图标在屏幕上的范围（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public StepInfo.MyRect rect;

	/** 添加标签时的屏幕位置（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public StepInfo.MyPointF screenP = new StepInfo.MyPointF();

	/** 拖动或定位时的中心位置（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public StepInfo.MyPointF midpoint = new StepInfo.MyPointF();

	/** 为软键盘上移的距离（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public float adjustSoftInputY;

	/** 上移前的纵向偏移（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public float tranYBeforeSoftInput;

	/** 是否正在编辑文字（客户端） */
	@JSONField(serialize = false, deserialize = false)
	public boolean isEditing;

	public Label() {
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * The getter is excluded from JSON output as well, so the screen point is not written through
	 * this getter even though the field is already excluded.
	 */
	@JSONField(serialize = false)
	public StepInfo.MyPointF getPoint() {
		return point;
	}

	public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {

		@Override
		public Label createFromParcel(Parcel source) {
			// Fields must be read in exactly the order writeToParcel writes them. Changing one
			// side without the other scrambles sequence, content and the coordinates.
			Label label = new Label();
			label.sequence = source.readString();
			label.content = source.readString();
			label.x = source.readFloat();
			label.y = source.readFloat();
			return label;
		}

		@Override
		public Label[] newArray(int size) {
			return new Label[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sequence);
		dest.writeString(content);
		dest.writeFloat(x);
		dest.writeFloat(y);
	}
}
