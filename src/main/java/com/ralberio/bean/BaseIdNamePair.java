/*
 * Id and name pair that starts as 0 and an empty string until set.
 */
package com.ralberio.bean;

public class BaseIdNamePair extends JsonObjBean {
	private int id = 0;
	private String name = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
