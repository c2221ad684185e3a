/*
 * Shows the buy-cloud-space screen. onCreate inflates its layout, reveals the back button in the
 * same headtitle bar used by AlbumSelectedActivity, sets the title from string resources and looks
 * up the nickname view. Pressing back finishes the activity without setting a result.
 */
package com.quarafen.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * File: BuyCloudSpaceActivity.java 
 * @Description: Buy Cloud Space Activity.
 *
 */
public class BuyCloudSpaceActivity extends Activity implements OnClickListener
{
	View mView = null;
	Button btnBack = null;
	TextView tvTitle = null;
	
	TextView tvNiCheng = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.buycloudspace_layout);
        // The back button and title are searched within the headtitle view, so the ids resolve
        // inside the title bar.
        mView = findViewById(R.id.headtitle);
        btnBack = (Button)mView.findViewById(R.id.btnback);
        tvTitle = (TextView)mView.findViewById(R.id.tvtitle);
        
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(""+getResources().getString(R.string.buycloudspace));
        
        btnBack.setOnClickListener(this);
        
        tvNiCheng = (TextView)findViewById(R.id.tvnicheng);
        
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
