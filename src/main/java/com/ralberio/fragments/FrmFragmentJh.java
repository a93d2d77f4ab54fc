/*
 * Shared topic list set to request "essence" topics, with no sticky block.
 */
package com.ralberio.fragments;

public class FrmFragmentJh extends FrmFragmentZx{
	public FrmFragmentJh(){
		super();
		topicListType = "essence";
		hasTop = false;
	}

}
