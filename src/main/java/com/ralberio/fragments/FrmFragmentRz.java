/*
 * Shared topic list set to request "weekhot" topics, with no sticky block.
 */
package com.ralberio.fragments;

public class FrmFragmentRz extends FrmFragmentZx{
	public FrmFragmentRz(){
		super();
		topicListType = "weekhot";
		hasTop = false;
	}

}
