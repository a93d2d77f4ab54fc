/*
 * Shared topic list set to "joined" topics, with no sticky block and login required.
 */
package com.ralberio.fragments;

public class FrmFragmentCy extends FrmFragmentZx {
	public FrmFragmentCy(){
		super();
		topicListType = "joined";
		hasTop = false;
		needLogin = true;
	}

}
