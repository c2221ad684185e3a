/*
 * Shows a photo from the path passed in the launching intent, lets the user retake it with the
 * system camera, and uploads the current photo with fixed form fields plus location values read
 * from MyApplication. A retake runs openCameraForPhoto, then getTmpFile picks a timestamped temp
 * file for the camera to write, then onActivityResult starts SavePhotoFromCameraTask, which
 * recompresses the picture into the image directory and replaces filePath. filePath, tmpFile and
 * tmpName are shared across these steps, and onSaveInstanceState keeps them when the activity is
 * recreated. Uploading runs MyAsyncTask; on a "0000" code the uploaded file is deleted and the
 * activity closes.
 */
package com.quarafen.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.popwindow.SettingTipPopWindow;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.CommonUtils;
import com.quarafen.utils.FileUtils;
import com.quarafen.utils.FilesUtils;
import com.quarafen.utils.HttpUpLoadUtils;
import com.quarafen.utils.LoadingWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照完成后，查看照片
 * */
public class ShowPhotoActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the camera launch; onActivityResult only processes results that carry it.
	 */
	private final int TAKEPHOTO = 1;
	private Button btnBack = null,btnTakePhoto=null;
	private TextView tvSave = null;
	private ImageView imgPhoto = null;
	/**
	 * Bitmap currently on screen, decoded again whenever filePath changes; being static, it is
	 * shared by every instance of this activity.
	 */
	private static Bitmap mBit=null;
	private File tmpFile=null;

	/**
	 * filePath is the photo that is shown and uploaded: it comes from the "path" extra, or from
	 * saved state, and is replaced after each successful retake.
	 */
	private String filePath = null,fileName=null;
	boolean isRun = true;

	int lastIndex = 0;

	/**
	 * Built on the main thread by upLoadPhotos and read by MyAsyncTask on its background thread.
	 */
	Map<String, String> params = null;
	/**
	 * Full camera picture decoded by saveCameraBackData on the background thread.
	 */
	Bitmap bitmap = null;

	/**
	 * Name in the form yyyyMMdd_HHmmss.jpg; both the camera temp file and its compressed copy use
	 * it.
	 */
	String tmpName=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent extras are the starting values; the saved-state branch below overrides filePath
		// when a camera launch was in progress.
		filePath = getIntent().getStringExtra("path");
		fileName = getIntent().getStringExtra("filename");
		// Recreated while the camera was up: the file it writes to, and the photo shown, come back.
		if (savedInstanceState != null && savedInstanceState.getString("tmpFile") != null) {
			tmpFile = new File(savedInstanceState.getString("tmpFile"));
			tmpName = savedInstanceState.getString("tmpName");
			// Restored as well, because after an earlier retake filePath points to a compressed
			// copy rather than the intent's path.
			filePath = savedInstanceState.getString("path");
		}
		Log.e("ShowPhotoActivity", "filePath===>>>" + filePath);
		setContentView(R.layout.showphoto_layout);

		initViews();

		setOnClickListener();

	}

	/**
	 * 初始化view
	 * */
	private void initViews() {
		btnBack = (Button) findViewById(R.id.btnshowphotoback);
		tvSave = (TextView) findViewById(R.id.tvsavephoto);
		imgPhoto = (ImageView) findViewById(R.id.imgphoto);
		btnTakePhoto=(Button) findViewById(R.id.btnphototake);

		// Posted to the main looper with a 100 ms delay, so decoding runs after onCreate returns.
		// The settings tip appears while AppUtils reports false, and the flag is then saved as
		// true so later openings skip it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// decodeFile returns null for a missing or undecodable file; the image view then
				// keeps its layout default.
				mBit = BitmapFactory.decodeFile(filePath);
				if (mBit != null) {
					imgPhoto.setImageBitmap(mBit);
				}
				if (!AppUtils.getIsFirstOpenCamera(ShowPhotoActivity.this)) {
					SettingTipPopWindow pop = new SettingTipPopWindow(ShowPhotoActivity.this, 0);
					pop.showPopupWindow(btnBack);
					AppUtils.saveIsFirstOpenCamera(ShowPhotoActivity.this, true);
				}
			}
		}, 100);
	
	}

	/**
	 * 将拍下的照片进行压缩处理
	 */
	@SuppressWarnings("unused")
	private void compressPhoto() {
		FileInputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		options.inJustDecodeBounds = false;
		int hh = 200;
		int be = (int) (options.outHeight / (float) hh);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + "   " + h);
		imgPhoto.setImageBitmap(bitmap);
		File file=new File(FilesUtils.ACCOUNT_IMAGE_BOOTDIR,"1000.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 40, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听事件
	 * */
	private void setOnClickListener() {
		btnBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		btnTakePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		switch (v.getId()) {

		// 返回
		case R.id.btnshowphotoback:
			finish();
			break;
		// 保存照片
		case R.id.tvsavephoto:
			upLoadPhotos();
			break;
			case R.id.btnphototake:
				openCameraForPhoto();
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is only written once a camera launch has set tmpFile; otherwise onCreate falls
		// back to the intent extras.
		if (tmpFile != null) {
			outState.putString("tmpFile", tmpFile.getPath());
			outState.putString("tmpName", tmpName);
			outState.putString("path", filePath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera and an unexpected request code both end in the same "no data" toast.
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==TAKEPHOTO) {
				// Decoding and recompressing the full-size picture is kept off the main thread;
				// the string argument is not read.
				new SavePhotoFromCameraTask().execute("");
			}else {
				Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread, so the loading window is shown and
	 * dismissed there, while doInBackground does the file work.
	 */
	class SavePhotoFromCameraTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(ShowPhotoActivity.this, btnBack);
			LoadingWindow.setText(R.string.producingphoto);
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			// tmpFile and tmpName are set by getTmpFile when the camera is launched, and kept
			// through onSaveInstanceState if the activity is recreated meanwhile.
			return saveCameraBackData(tmpFile);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// From here on, filePath points to the compressed copy. That copy is what upLoadPhotos
			// sends and deletes after a successful upload. Null: the camera wrote no picture, so the
			// shown photo stays.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
			} else {
				filePath=result;
			}
			// Runs even when result is null, so the previous photo is simply redrawn.
			mBit = BitmapFactory.decodeFile(filePath);
			if (mBit != null) {
				imgPhoto.setImageBitmap(mBit);
			}
			LoadingWindow.dismissWindow(btnBack);
		}
	}
	
	/**保存相机拍照回来的照片到sd卡，并返回文件路径
	 * @param file*/
	private String saveCameraBackData(File file){
		// Runs on the AsyncTask background thread. It writes a JPEG at quality 40 into the IMGPATH
		// directory, using the same timestamp name as the camera temp file. Returns null when the
		// camera answered without writing a picture.
		bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		//拍照回来文件的新路径
		File bootFile=getSDCardDir(ShowPhotoActivity.this, FilesUtils.IMGPATH);
		// Without an SD card both IMGPATH and ACCOUNT_IMAGE_BOOTDIR resolve to getFilesDir, so the
		// compressed JPEG overwrites the camera's temp file in place; the picture is already in
		// memory by then.
		File newFile = new File(bootFile.getPath(), tmpName);
		if (bootFile!=null && newFile==null) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String filename=newFile.getAbsolutePath();
		Log.e("filename == >>>", "filename == >>>" + filename);
		FileOutputStream outStream = null;
		try {
			// Creates the file or truncates an existing one. If it cannot be opened, the error is
			// only logged and the path is still returned.
			outStream = new FileOutputStream(filename);
			//进行压缩
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			// Flush and close happen in finally, so the stream is released whether or not compress
			// succeeded.
			try {
				if (outStream!=null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filename;
	}
	
	/**启动相机拍照
	 * */
	private void openCameraForPhoto(){
		// With EXTRA_OUTPUT, the camera writes the full-size image to that file. That is why
		// onActivityResult ignores the returned Intent and reads tmpFile instead.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File tempFile=getTmpFile();
		if (tempFile!=null) {
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
		}
		startActivityForResult(getImageByCamera, TAKEPHOTO);
	}
	
	/**根据时间得到文件名，要上传的照片临时文件
	 * */
	public File getTmpFile() {
		// Only the File object is built here; the camera creates the file itself. Names have
		// one-second resolution, so two launches within the same second reuse one name.
		File file = getSDCardDir(this, FilesUtils.ACCOUNT_IMAGE_BOOTDIR);		
		if (file!=null) {
			SimpleDateFormat timeStampFormat = new SimpleDateFormat( "yyyyMMdd_HHmmss",Locale.CHINA);
			String filename = timeStampFormat.format(new Date());
			tmpName=filename+".jpg";
			tmpFile = new File(file, tmpName);
			
			if (tmpFile!=null) {
				Log.e("tmpFile == >>>", "tmpFile == >>>" + tmpFile.getAbsolutePath());
				return tmpFile;
			}else {
				try {
					tmpFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
						
		}
		return null;
	}
	
	/** 获取路径 */
	public static File getSDCardDir(Context mContext, String boot_dir) {
		// With no SD card mounted, returns the internal files directory and ignores boot_dir.
		// Otherwise returns getSDPATH() + boot_dir, creating the directory first if it is missing;
		// the two are joined by plain string concatenation.
		File sdDir = null;
		FileUtils mFileUtils=new FileUtils();
		boolean sdCardExist = mFileUtils.isSDCardMounted();
		if (!sdCardExist) {
			sdDir = mContext.getFilesDir();
		} else {
			boolean isDir = mFileUtils.isDirectory(mFileUtils.getSDPATH()+ boot_dir);
			if (!isDir) {
				mFileUtils.createSDDir(boot_dir);
			}
			sdDir = new File(mFileUtils.getSDPATH() + boot_dir);
		}
		return sdDir;
	}	
	
	/**
	 * 上传照片
	 */
	private void upLoadPhotos() {
		// Rebuilt on every tap, so createTime and the location values are taken at the moment of
		// the tap.
		params = new HashMap<String, String>();
		params.put("publisher", "示例发布者");
		params.put("createTime", "" + CommonUtils.getCurrentTime());
		params.put("fileType", "1");
		params.put("deviceType", "2");
		params.put("nickname", "demo_user");
		params.put("longitude", "" + MyApplication.longtitudeValue);
		params.put("latitude", "" + MyApplication.latitudeValue);
		params.put("location", "" + MyApplication.locName);
		params.put("albumName", "默认");
		new MyAsyncTask().execute("");
	}

	/**
	 * 异步请求服务器
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(ShowPhotoActivity.this, btnBack);
			LoadingWindow.setText(R.string.uploading);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The qualified name is needed because the varargs parameter shadows the params
				// field. filePath is read when the task runs, so it uploads whichever photo is
				// current.
				result = HttpUpLoadUtils.upLoadPhotoOrVideo(ShowPhotoActivity.this, ShowPhotoActivity.this.params, filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("onPostExecute===>>>", "result==>>>" + result);
			LoadingWindow.dismissWindow(btnBack);
			if (result != null) {
				String resultCode = null;
				try {
					JSONObject obj = new JSONObject(result);
					// Invalid JSON or a missing "code" throws here and leaves resultCode null,
					// which falls into the failure branch.
					resultCode = obj.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0000".equals(resultCode)) {
					Toast.makeText(ShowPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					// Uses this class's own deleteFile, which takes a full path rather than a
					// private-file name. After a retake it removes the compressed copy; otherwise
					// it removes the file passed in the "path" extra.
					deleteFile(filePath);
					finish();
				} else {
					Toast.makeText(ShowPhotoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ShowPhotoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**根据文件路径删除文件
	 * @param filePath
	 * @return true代表删除成功，false代表删除失败
	 * */
	@Override
	public boolean deleteFile(String filePath) {
		// isFile is false both for a missing path and for a directory, so either case returns
		// false without deleting.
		File delFile=new File(filePath);
		boolean isDelete=false;
		if (delFile.isFile() && delFile.exists()) {//判断该文件是否存在
			isDelete=delFile.delete();
		}	
		return isDelete;
	}
}
