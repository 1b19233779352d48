/*
 * Pairs a Utils.SourceEnum value with an integer ID, both set only by the constructor and then
 * read through getters.
 */
package com.evrebex.factory.wb.util;

public class SourceItem {

	private Utils.SourceEnum SrcItem;
	private int SrcID;
	
	public SourceItem(Utils.SourceEnum mSource, int mID)
	{
		SrcItem = mSource;
		SrcID = mID;
	}
	
	public Utils.SourceEnum GetSrcItem()
	{
		return SrcItem;
	}
	
	public int GetSrcID()
	{
		return SrcID;
	}
}
