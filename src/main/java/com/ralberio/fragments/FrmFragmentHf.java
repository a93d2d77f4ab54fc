/*
 * Shared topic list set to request "updated" topics, with no sticky block.
 */
package com.ralberio.fragments;

public class FrmFragmentHf extends FrmFragmentZx{
	
	public FrmFragmentHf(){
		super();
		topicListType = "updated";
		hasTop = false;
	}

}
