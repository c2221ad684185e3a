/*
 * Holds per-item state for the list/grid views: one int tag starting at zero and three public
 * integer lists that start empty.
 */
package com.quarafen.listgrid.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * File: ListViewItemBean.java 
 * @Description: listgrid list/grid view items.
 *
 */
public class ListViewItemBean 
{
	public int selectTag = 0;
	
	public List<Integer> mKindTag = new ArrayList<Integer>();
	public List<Integer> mSelTag = new ArrayList<Integer>();
	public List<Integer> mUploadTag = new ArrayList<Integer>();
	
}
