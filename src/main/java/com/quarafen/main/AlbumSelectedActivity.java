/*
 * Shows the album-choosing screen. onCreate inflates the layout, sets up the shared title bar's
 * back and add-new views, then starts MyAlbumTask. The task shows a progress dialog, fetches the
 * user's album list through HttpGetUtils on a background thread, and logs the raw response. The
 * back button hands RESULT_OK with an "album" extra to the caller before finishing.
 */
package com.quarafen.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quarafen.utils.HttpGetUtils;

/**
 * File: AlbumSelectedActivity.java 
 * @Description: album selected activity.
 *
 */
public class AlbumSelectedActivity extends Activity implements OnClickListener
{
	/**
	 * Title bar container; the back button, title and add-new views are found inside it rather
	 * than in the whole layout.
	 */
	View mTitle = null;
	Button btnBack = null;
	TextView tvTitle = null;
	TextView tvAddNew = null;
	
	RecyclerView albumSelector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.albumselected_layout);
        initViews();
        setOnClickListener();
        // Runs after the views are set up; the empty string argument is not read by
        // doInBackground.
        new MyAlbumTask().execute("");
    }

    
    private void initViews()
    {
    	mTitle = findViewById(R.id.headtitle);
    	btnBack = (Button)mTitle.findViewById(R.id.btnback);
    	tvTitle = (TextView)mTitle.findViewById(R.id.tvtitle);
    	tvAddNew = (TextView)mTitle.findViewById(R.id.tvnewadd);
    	
    	btnBack.setVisibility(View.VISIBLE);
    	tvTitle.setText(""+getResources().getString(R.string.choosealbum));
    	tvAddNew.setVisibility(View.VISIBLE);
    	
    }
    
    private void setOnClickListener()
    {
    	btnBack.setOnClickListener(this);
    	tvAddNew.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
			case R.id.btnback:
				// The caller receives RESULT_OK with extra "album" set to "album"; setResult has
				// to come before finish() for the result to be delivered.
				Intent mIntent = new Intent();  	
		    	mIntent.putExtra("album", "album");  
		        //设置返回数据  
		    	setResult(RESULT_OK, mIntent);  
		        //关闭Activity  
		    	finish();  
		        break;
		        
			default:
				break;
		}
	}
	
	
	class MyAlbumTask extends AsyncTask<String,Integer,String>
	{
		/**
		 * Created in onPreExecute and dismissed and cleared in onPostExecute, both of which run on
		 * the UI thread.
		 */
		ProgressDialog pd = null;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new ProgressDialog(AlbumSelectedActivity.this);
			pd.setMessage("正在获取相册列表...");
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) 
		{
			// Stays null when the request throws, so onPostExecute only closes the dialog and logs
			// nothing; the exception is printed, not shown to the user.
			String result = null;
			try 
			{
				result = HttpGetUtils.getUserAlbums(AlbumSelectedActivity.this.getApplication());
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			if(pd!=null){
				pd.dismiss();
				pd = null;
			}
			if(result!=null){
				Log.e("album list === >>>", "result == >>>"+result);
			}
		}
	}
	
}
