/*
 * Sets up the local album detail screen. initViews looks up the title, the select-all, upload,
 * share and delete controls and the detail list. setOnClickListener registers this activity on
 * five controls, but onClick acts only on the back button, which finishes; other ids hit the
 * default branch.
 */
package com.quarafen.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * File: LocalAlbumDetailActivity.java 
 * @Description: Local Album Detail Activity.
 *
 */
public class LocalAlbumDetailActivity extends Activity implements OnClickListener
{
	private Button btnBack ;
	private TextView tvTitle ;
	private TextView tvSelAll ;
	private Button btnUpLoad ;
	private Button btnShare ;
	private Button btnDelete ;
	private ListView mList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.localalbumdetail_layout);
        
        // initViews has to run before setOnClickListener, which calls methods on the fields it
        // assigns.
        initViews();
        setOnClickListener();
        
	}

	private void initViews()
	{
		// Unlike the other screens, these ids are looked up directly in the content view, not
		// inside a title-bar view.
		btnBack = (Button)findViewById(R.id.btnback);
		tvTitle = (TextView)findViewById(R.id.tvtitle);
		tvSelAll = (TextView)findViewById(R.id.tvselectall);
		btnUpLoad = (Button)findViewById(R.id.btnupload);
		btnShare = (Button)findViewById(R.id.btnshare);
		btnDelete = (Button)findViewById(R.id.btndelete);
		
		mList = (ListView)findViewById(R.id.albumdetaillistview);
	}
	
	private void setOnClickListener()
	{
		btnBack.setOnClickListener(this);
		tvSelAll.setOnClickListener(this);
		btnUpLoad.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
			case R.id.btnback:
				finish();
				break;
			default:
				break;
		}
	}
	
}
