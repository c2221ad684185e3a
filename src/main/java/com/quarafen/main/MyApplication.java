/*
 * Runs app-wide startup. onCreate initialises ShareSDK and the Universal Image Loader, requests an
 * access token through MyAsyncTask when none is stored, and starts location capture.
 * startLocationCatch creates a MyBaiduLocation client and a LocationThread. The thread polls once
 * a second until the client finishes, then stores the coordinates and a looked-up address in the
 * static fields and posts message 1 to myHandler. Message 1 trims the address, or restarts capture
 * if it is null. Message 0 schedules another capture an hour later, so a successful fix repeats
 * hourly.
 */
package com.quarafen.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarafen.location.MyBaiduLocation;
import com.quarafen.location.MyLocation;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.CommonUtils;
import com.quarafen.utils.HttpGetUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File: MyApplication.java 
 * @Description: Application.
 *
 */
@SuppressLint("HandlerLeak")
public class MyApplication extends Application
{
    MyBaiduLocation myBaiduLocation = null;
    MyLocation myLocation = null;
    
    /**
     * Static so other classes can read the latest location; LocationThread overwrites them, and
     * these initial values apply until the first fix.
     */
    public static String locName = "青岛市崂山区";
    public static String longtitudeValue = "45.00";
    public static String latitudeValue = "24.00";

    @Override
    public void onCreate() 
    {
        super.onCreate();
        
         ShareSDK.initSDK(this);
         
         initImageLoader(MyApplication.this);
         
         String mToken = AppUtils.getToken(MyApplication.this.getApplicationContext());
         // Treats null, empty and a single space as no stored token; only then is a new one
         // requested.
         if(mToken==null||mToken.equals("")||mToken.equals(" "))
         {
        	 new MyAsyncTask().execute("");
         }

         startLocationCatch();
    }
    
    private void startLocationCatch()
    {
    	// Replaces any earlier client each time; this runs again from reLocationCatch and from
    	// myHandler.
    	myBaiduLocation = null;
        myBaiduLocation = new MyBaiduLocation(MyApplication.this);
        myLocation = new MyLocation();
        // operateClient is called before the thread starts polling getIsFinish.
        myBaiduLocation.operateClient();
        new LocationThread().start();
    }
    
    private void reLocationCatch()
    {
    	// locate again after one hour
    	new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run() 
			{
				startLocationCatch();
			}
    	}, 1000*60*60);
    }
    
    class LocationThread extends Thread
    {
		@Override
		public void run() 
		{
			super.run();
			if(myBaiduLocation!=null){
				// Blocks only this background thread, checking once per second with no timeout, so
				// it waits for as long as the client is not finished.
				while(!myBaiduLocation.getIsFinish()){
					try {
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Read outside the null check above, so it assumes startLocationCatch has set
			// myBaiduLocation.
			if(myBaiduLocation.myBDcoordinate!=null){
				longtitudeValue = myBaiduLocation.getLongValue()+"";
				latitudeValue = myBaiduLocation.getLatValue()+"";
				locName = myLocation.getAddress(latitudeValue, longtitudeValue);
				Log.e("MyApplication == >>>", "longtitudeValue == >>>"+longtitudeValue+"<< == latitudeValue ===>>>"+latitudeValue+"<< == locName === >>"+locName);
				// Moves the trimming and rescheduling onto the main thread; when no coordinate was
				// obtained, nothing is posted and no further capture is scheduled.
				myHandler.sendEmptyMessage(1);
			}
		}
    }
    
    Handler myHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0:
					reLocationCatch();
					break;
				case 1:
					if(locName==null)
					{
						// A null address restarts capture at once instead of waiting an hour.
						startLocationCatch();
					}
					else
					{
						// keep the part after the province up to the district
						int s_pos = locName.indexOf("省");
						int e_pos = locName.indexOf("区");
						// No "省" keeps from index 0; with no "区" after it the whole address stays.
						if (e_pos > s_pos) {
							// For "A省B市C区", s_pos = 1 and e_pos = 5, so substring(2, 6) yields
							// "B市C区".
							locName = locName.substring(s_pos+1, e_pos+1);
						}
						// Message 0 triggers reLocationCatch, which starts the one-hour wait.
						myHandler.sendEmptyMessage(0);
					}
					break;
			}
		}
    };
    
    /**
     * Configures the ImageLoader singleton, which must be initialised before images are loaded. It
     * is called from onCreate before any activity runs.
     */
    public static void initImageLoader(Context context) 
    {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                "imageloader/Cache");
        // Uses a 2 MB frequency-limited memory cache, decodes up to 480x800 and runs three loader
        // threads at reduced priority. LIFO order loads the most recent requests first. Disk
        // caching goes to the imageloader/Cache directory, with 5 s connect and 30 s read
        // timeouts.
        @SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions
                .threadPoolSize(3)
                // default
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
                // (5
                // s),
                // readTimeout
                // (30
                // s)
                .writeDebugLogs() // Remove for release app
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    class MyAsyncTask extends AsyncTask<String,Integer,String>
    {

		@Override
		protected String doInBackground(String... arg0) 
		{
			Log.e("MyApplication == >>>", "MyAsyncTask doInBackground ==>>>");
			String result = null;
			try 
			{
				result = HttpGetUtils.getToken("YOUR_APP_ID", "YOUR_APP_KEY", CommonUtils.getTimeStamp(), 2, "000");
			} 
			catch (Exception e) 
			{
				// Any exception leaves result null, which onPostExecute reports with the failure
				// toast.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			Log.e("<< == MyAsyncTask == onPostExecute == >>>", "result==>>>"+(result!=null));
			if(result!=null)
			{
				try 
				{
					JSONObject obj = new JSONObject(result);
					// getString throws JSONException when either key is missing, which leads to
					// the failure toast; success needs code "0000".
					String mCode = obj.getString("code");
					String mToken = obj.getString("token");
					if("0000".equals(mCode)&&mToken!=null)
					{
						// Saved through AppUtils.saveToken; onCreate checks AppUtils.getToken to
						// decide whether to request one.
						AppUtils.saveToken(MyApplication.this.getApplicationContext(), mToken);
						Toast.makeText(MyApplication.this.getApplicationContext(), "获取token成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(MyApplication.this.getApplicationContext(), "获取token失败", Toast.LENGTH_SHORT).show();
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					Toast.makeText(MyApplication.this.getApplicationContext(), "获取token失败", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(MyApplication.this.getApplicationContext(), "获取token失败", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
}
