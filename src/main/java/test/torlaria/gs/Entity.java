/*
 * Holds a contact's name and number, both fixed at construction.
 */
package test.torlaria.gs;

/**
 * 手机联系人条目：称呼与电话号码
 */
public class Entity {

	private String content;//手机联系人称呼
	private String contactnumber;//手机联系人电话号码

	public Entity(String content, String contactnumber) {
		this.content = content;
		this.contactnumber = contactnumber;
	}

	public String getContent() {
		return content;
	}

	public String getContactnumber() {
		return contactnumber;
	}

	@Override
	public String toString() {
		// Joins the two fields with one space; a null field prints as "null".
		return content + " " + contactnumber;
	}
}
