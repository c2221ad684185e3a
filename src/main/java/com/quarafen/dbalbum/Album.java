/*
 * Plain entity for afinal's FinalDb that holds an album's id, its name and a list of photo
 * strings; @Id makes albumId the key column named albumId.
 */
package com.quarafen.dbalbum;

import java.util.ArrayList;

import net.tsz.afinal.annotation.sqlite.Id;

public class Album
{
	@Id(column = "albumId")
	private int albumId;
	private String name;
	private ArrayList<String> photoList;


	public int getId()
	{
		return albumId;
	}

	public void setId(int mId)
	{
		albumId = mId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String mName)
	{
		name = mName;
	}

	public ArrayList<String> getPhotoList()
	{
		return photoList;
	}

	public void setPhotoList(ArrayList<String> mPhotoList)
	{
		photoList = mPhotoList;
	}


}
