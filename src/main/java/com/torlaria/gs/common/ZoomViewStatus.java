/*
 * Enum states with int codes out of declaration order, so ordinal() differs from status.
 */
package com.torlaria.gs.common;

public enum ZoomViewStatus {

	STATUS_INIT(1),
	STATUS_NORMAL(7),
	STATUS_ZOOM_OUT(2),
	STATUS_ZOOM_IN(3),
	STATUS_HINT_EDIT(6),
	STATUS_MOVE(4),
	STATUS_DRAG_LABEL(5),
	STATUS_DELETE(0),
	STATUS_DEFAULT(9);

	
	public final int status;

	private ZoomViewStatus(int status) {
		this.status = status;
	}
	
}
