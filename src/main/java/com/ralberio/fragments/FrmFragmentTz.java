/*
 * Shared topic list set to "mytopic" topics, with no sticky block and login required.
 */
package com.ralberio.fragments;

public class FrmFragmentTz extends FrmFragmentZx{
	public FrmFragmentTz(){
		super();
		topicListType = "mytopic";
		hasTop = false;
		needLogin = true;
	}

}
