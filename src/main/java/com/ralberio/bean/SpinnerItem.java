/*
 * Pairs a submitted value with the text a spinner shows; id starts at 0 and the constructor does
 * not set it.
 */
package com.ralberio.bean;

public class SpinnerItem {
	public int id = 0;
	public String value = "";
	public String text = "";

	public SpinnerItem(String value, String text) {
		this.value = value;
		this.text = text;
	}

	// shown by the spinner's ArrayAdapter
	@Override
	public String toString() {
		return text;
	}
}
