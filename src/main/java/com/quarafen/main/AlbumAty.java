/*
 * Runs the main screen of a photo app. It has a photo page that lists server photos grouped by
 * publisher and location, an album page that shows server albums in a grid, and a settings panel
 * that the bottom bar swaps in. onCreate builds the views, and 200 ms later it starts
 * GetPhotoListTask. That task's response fills constaResult, publisherArr and the publisher strip,
 * then fills tmpRetLocList and mImages for the first publisher, which the photo list adapter
 * reads. Public static fields such as mImages, choiceItem, isEditable, selectedNumber and tvTitle
 * are reachable from outside the class. selectedAmount and cancelFocusForListView are static entry
 * points that work on them. Each server call runs in an AsyncTask that checks a "code" of "0000",
 * and most tasks report back through getFinishResult, which starts the follow-up task or reload.
 */
package com.quarafen.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarafen.adapters.CircleGridViewAdapter;
import com.quarafen.adapters.MyListViewAdapter;
import com.quarafen.adapters.RecyclerAdapter;
import com.quarafen.interfaces.ActionFinishListener;
import com.quarafen.interfaces.MyItemClickListener;
import com.quarafen.interfaces.TakePhotoVideoActionListener;
import com.quarafen.listgrid.beans.ListViewItemBean;
import com.quarafen.popwindow.AlbumNameOperationPopWindow;
import com.quarafen.popwindow.CreateAlbumPopupWindow;
import com.quarafen.popwindow.OperationAlbumPopWindow;
import com.quarafen.popwindow.TakePhotoVideoTypeSelectPopWindow;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.CommonUtils;
import com.quarafen.utils.FileUtils;
import com.quarafen.utils.FilesUtils;
import com.quarafen.utils.HttpDeleteUtils;
import com.quarafen.utils.HttpGetUtils;
import com.quarafen.utils.HttpPostUtils;
import com.quarafen.utils.HttpUpLoadUtils;
import com.quarafen.utils.LoadingWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class AlbumAty extends Activity implements View.OnClickListener,
		ActionFinishListener, MyItemClickListener,
		TakePhotoVideoActionListener {
	private static String TAG = AlbumAty.class.getSimpleName();
	private View mTitle = null;
	private TextView tvSelAll = null;
	/**
	 * Static so the static selectedAmount can write the selection count into the title without an
	 * activity instance.
	 */
	private static TextView tvTitle = null;
	private TextView tvAdd = null;
	private Button btnAddPhoto = null;
	private View mBottom = null;
	private TextView tvAlbum = null;
	private TextView tvMyAlbum = null;
	private View operBottom = null;
	private Button btnShare = null;
	private Button btnDelete = null;

	private View mSecTitle = null;
	private TextView tvPhotoState = null;
	private TextView tvAlbumState = null;
	private ImageView imgPhotoIndex = null;
	private ImageView imgAlbumIndex = null;
	private ImageView imgNoAlbum = null;
	private TextView tvNoAlbum = null;
	
	private GridView myAlbumGridView = null;
	private CircleGridViewAdapter albumAdapter = null;

	/**
	 * Holds the horizontal publisher strip. It is shown only on the photo page outside edit mode
	 * and is hidden by changePage(1), by showSelectedOperateTitle and by the settings panel.
	 */
	public static RelativeLayout relContent = null;

	private RecyclerView recyclerView = null;
	private LinearLayoutManager layoutManager = null;
	private String[] dataset = new String[] { "父亲", "母亲", "妻子", "女儿", "儿子",
			"舅舅", "舅妈", "姑姑", "姑父" };

	private RecyclerAdapter adapter = null;
	/**
	 * One flag per publisher, in the same order as publisherArr. A 1 marks the highlighted
	 * publisher; initPublisherData sets index 0 and onItemClick moves the 1 to the tapped
	 * position.
	 */
	public static int[] datastate = null;
	/**
	 * One bean per location row of the selected publisher, at the same index as tmpRetLocList.
	 * Each bean's tag lists have one entry per photo at that location. A mSelTag entry of 2 is
	 * counted as selected by selectedAmount and getPhotoId, and 0 clears it.
	 */
	public static List<ListViewItemBean> mImages = new ArrayList<ListViewItemBean>();
	public static ListView photoListView = null;
	MyListViewAdapter mAdapter = null;

	/**
	 * Row that the scroll listener last recorded as first visible. It is reset to 0 whenever
	 * initPhotoListView builds a new adapter.
	 */
	private int tempFirstVisibleItem = 0;
	public static int[] choiceItem = null; // int数组，用于存放item对应的选中状态
	/**
	 * Set by a long press on a photo row. Cleared by back, by tvnewadd acting as cancel, and
	 * inside requestFocusForListView. onKeyDown and onClick read it to decide whether a tap leaves
	 * edit mode.
	 */
	public static boolean isEditable = false; // 列表视图的编辑状态
	private static Drawable drawableAlbumNormal = null;
	private static Drawable drawableMyAlbumNormal = null;
	private static Drawable drawableAlbumPressed = null;
	private static Drawable drawableMyAlbumPressed = null;

	/**
	 * Guards both changeBottomSelected methods so that tapping the tab that is already active
	 * changes nothing.
	 */
	int bottomSelected = 0; // 0--照片 ， 1--我
	/**
	 * Written by changePage. It lets changeBottomSelectedForLeftButton restore whichever of the
	 * photo list or the album grid was showing before the settings panel opened.
	 */
	private static int leftRightState = 0; // 用于判断当前是筛选图片还是显示相册  0 -- 图片， 1--相册
	
	View mineSetting = null;
	RelativeLayout relName = null;
	RelativeLayout relBuySpace = null;
	RelativeLayout relSetting = null;
	ImageView imgToSetting = null;
	ImageView imgBuySpace = null;
	
	int[] tempGroup = new int[] { R.drawable.first, R.drawable.three,
			R.drawable.second, R.drawable.first, R.drawable.three,
			R.drawable.second, };

	/**
	 * Time of the last back press that showed the exit toast. A second back press within 2000 ms
	 * of it finishes the activity.
	 */
	long mExitTime = 0;

	private CreateAlbumPopupWindow popWindow = null;
	/**
	 * Count of photos whose tag is 2. selectedAmount and selectedAllPhoto write it and
	 * requestFocusForListView resets it to 0; the delete button reads it to choose between no
	 * action, single delete and batch delete.
	 */
	public static int selectedNumber = 0;
	/**
	 * createAlbumTask and RenameAlbumTask read this in onPreExecute, so it must hold the new name
	 * before getFinishResult receives CREATEALBUM_REQUEST or RENAMEALBUM_REQUEST.
	 */
	public static String folderName = null;  // 新建、重命名文件夹，名字需要提交服务器，需要定义一全局变量处理

	/**
	 * Local picture paths under FilesUtils.IMGPATH, handed to CircleGridViewAdapter. Once the list
	 * exists it is refilled in place rather than replaced, both in onCreate and in onResume.
	 */
	ArrayList<String> fileList = null;
	Bitmap photo = null;

	/**
	 * Form fields for an upload. upLoadPhotos builds them and MyAsyncTask sends them together with
	 * photoPath.
	 */
	HashMap<String, String> upLoadPhotosMap = null;
	// 调用照相机获取的图片，暂存副本
	Bitmap bitmap = null;
	String fileName = null;
	FileOutputStream outputStream = null;

	/**
	 * Result section of the last successful photo-list response. selectPublisher and
	 * selectPublisherPhotos both read it, so getRetDateList must run before them.
	 */
	private static Ret.Result constaResult = null;
	/**
	 * One entry per element of constaResult.list in the same order, so index i here is the
	 * publisher at strip position i and datastate[i].
	 */
	private static String[] publisherArr = null; // 获取用户的上传人信息，需要解析并写入
	/**
	 * Every location of every publisher in one flat list, rebuilt by getRetDateList on each
	 * photo-list response.
	 */
	private static List<RetPublisher.RetDate.RetLocation> mReDateList = new ArrayList<RetPublisher.RetDate.RetLocation>(); //日期及地点的网络图片data

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		initViews();
		initSecondTitle();
		initThridTitle();
		// tmpRetLocList is still empty here, so this call returns at once. The list is wired up
		// when GetPhotoListTask delivers data and calls it again.
		initPhotoListView();
		setOnClickListener(); // 需要在控件创建出来后才可以调用

		initMineSetting();

		initBottomDrawable();

		// The first photo-list request is posted to run 200 ms after onCreate, not inside it. Its
		// onPostExecute then fills the publisher strip and the photo list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new GetPhotoListTask().execute("");
			}
		}, 200);

		if (fileList == null) {
			fileList = FilesUtils.getPictures(FilesUtils.IMGPATH);
		} else {
			fileList.clear();
			fileList.addAll(FilesUtils.getPictures(FilesUtils.IMGPATH));
		}
	}

	/**
	 * setCompoundDrawables draws a drawable at its own bounds, so each icon gets bounds here:
	 * intrinsic width and minimum height. Without bounds the icons in myHandler would not be drawn
	 * at that size.
	 */
	private void initBottomDrawable() {
		// 设置上、下、左、右  
		drawableAlbumNormal = getResources().getDrawable(R.drawable.icon_album_normal);
		drawableMyAlbumNormal = getResources().getDrawable(R.drawable.icon_myalbum_normal);
		drawableAlbumPressed = getResources().getDrawable(R.drawable.icon_album_pressed);
		drawableMyAlbumPressed = getResources().getDrawable(R.drawable.icon_myalbum_pressed);
		drawableAlbumNormal.setBounds(0, 0, drawableAlbumNormal.getIntrinsicWidth(), drawableAlbumNormal.getMinimumHeight());
		drawableMyAlbumNormal.setBounds(0, 0, drawableMyAlbumNormal.getIntrinsicWidth(), drawableMyAlbumNormal.getMinimumHeight());
		drawableAlbumPressed.setBounds(0, 0, drawableAlbumPressed.getIntrinsicWidth(), drawableAlbumPressed.getMinimumHeight());
		drawableMyAlbumPressed.setBounds(0, 0, drawableMyAlbumPressed.getIntrinsicWidth(), drawableMyAlbumPressed.getMinimumHeight());
	}

	/**
	 * Switches the bottom bar highlight. what 0 presses the photo tab and shows the content pages;
	 * what 1 presses the settings tab and shows the settings panel. onClick sends both messages on
	 * the main thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tvAlbum.setCompoundDrawables(null, drawableAlbumPressed, null, null); 
				tvAlbum.setTextColor(getResources().getColor(R.color.bottomtextpressed));
				tvMyAlbum.setCompoundDrawables(null, drawableMyAlbumNormal, null, null); 
				tvMyAlbum.setTextColor(getResources().getColor(R.color.bottomtextnormal));
				changeBottomSelectedForLeftButton();
				break;
			case 1:
				tvAlbum.setCompoundDrawables(null, drawableAlbumNormal, null, null); 
				tvAlbum.setTextColor(getResources().getColor(R.color.bottomtextnormal));
				tvMyAlbum.setCompoundDrawables(null, drawableMyAlbumPressed, null, null); 
				tvMyAlbum.setTextColor(getResources().getColor(R.color.bottomtextpressed));
				changeBottomSelectedForRightButton();
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * Looks up the title bar, the bottom tab bar and the edit-mode operation bar. The operation
	 * bar starts hidden until a long press enters edit mode.
	 */
	private void initViews() {
		mTitle = findViewById(R.id.headtitle);
		tvSelAll = (TextView) mTitle.findViewById(R.id.tvselectall);
		tvTitle = (TextView) mTitle.findViewById(R.id.tvtitle);
		tvAdd = (TextView) mTitle.findViewById(R.id.tvnewadd);
		btnAddPhoto = (Button) findViewById(R.id.btnaddphoto);

		mBottom = findViewById(R.id.bottomtitle);
		tvAlbum = (TextView) mBottom.findViewById(R.id.tvalbum);
		tvMyAlbum = (TextView) mBottom.findViewById(R.id.tvmyalbum);
		
		tvAlbum.setTextColor(getResources().getColor(R.color.bottomtextpressed));
		tvMyAlbum.setTextColor(getResources().getColor(R.color.bottomtextnormal));

		operBottom = findViewById(R.id.operateselectedphotobottomtitle);
		btnShare = (Button) operBottom.findViewById(R.id.btnshare);
		btnDelete = (Button) operBottom.findViewById(R.id.btndelete);
		operBottom.setVisibility(View.GONE);
	}

	private void initSecondTitle() {
		mSecTitle = findViewById(R.id.secondheadtitle);
		tvPhotoState = (TextView) mSecTitle.findViewById(R.id.tvphotostate);
		tvAlbumState = (TextView) mSecTitle.findViewById(R.id.tvalbumstate);
		imgPhotoIndex = (ImageView) mSecTitle.findViewById(R.id.imgphotoindex);
		imgAlbumIndex = (ImageView) mSecTitle.findViewById(R.id.imgalbumindex);
		myAlbumGridView = (GridView) findViewById(R.id.myalbum_gridview);
		imgNoAlbum = (ImageView) findViewById(R.id.imgnoalbum);
		tvNoAlbum = (TextView) findViewById(R.id.tvnoalbum);
		
		myAlbumGridView.setVisibility(View.GONE);
		// Position 0 opens nothing. Position p maps to mAlbumList entry p-1, so tapping position 3
		// opens the album at index 2 with its id and folder name as extras.
		myAlbumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					Intent mIntent = new Intent(AlbumAty.this,SeeAlbumDetailAty.class);
					mIntent.putExtra("albumid", ""+mAlbumList.get(position-1).get("id"));
					mIntent.putExtra("folderName", ""+mAlbumList.get(position-1).get("folderName"));
					startActivity(mIntent);
				}
			}
		});
		// A long press stores the album's id in albumId and opens the operation window with this
		// activity as its listener. The rename and delete tasks that getFinishResult starts read
		// that albumId.
		myAlbumGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (position != 0) {
					albumId = mAlbumList.get(position-1).get("id");
					OperationAlbumPopWindow operPop = new OperationAlbumPopWindow(AlbumAty.this);
					operPop.setActionListener(AlbumAty.this);
					operPop.showPopupWindow(tvAdd);
				}
				return true;
			}
		});
	}
 
	private void showNoAlbumTip(){
		imgNoAlbum.setVisibility(View.VISIBLE);
		tvNoAlbum.setVisibility(View.VISIBLE);
	}
	
	private void hideNoAlbumTip(){
		imgNoAlbum.setVisibility(View.GONE);
		tvNoAlbum.setVisibility(View.GONE);
	}

	/**
	 * Sets the publisher RecyclerView to scroll horizontally and finds the photo ListView.
	 * Adapters for both are attached later, once server data arrives.
	 */
	private void initThridTitle() {
		relContent = (RelativeLayout) findViewById(R.id.rel_recycler);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		photoListView = (ListView) findViewById(R.id.my_listview);
	}

	/**
	 * Locations of the currently selected publisher, filled by selectPublisherPhotos. Row i of the
	 * photo list is location i, and mImages[i] holds its tags.
	 */
	private List<RetPublisher.RetDate.RetLocation> tmpRetLocList = new ArrayList<RetPublisher.RetDate.RetLocation>();

	/**
	 * Builds a fresh MyListViewAdapter over tmpRetLocList and mImages and attaches all listeners
	 * again. It runs after every photo-list load and every publisher switch, and does nothing
	 * while there are no location rows.
	 */
	private void initPhotoListView() {
		if (tmpRetLocList.size() < 1) {
			return;
		}
		// One flag per location row; row 0 starts marked because the new adapter opens the list
		// scrolled to the top, so tempFirstVisibleItem starts again from 0.
		choiceItem = new int[tmpRetLocList.size()];
		tempFirstVisibleItem = 0;
		for (int i = 0; i < tmpRetLocList.size(); i++) {
			if (i == 0) {
				choiceItem[i] = 1;
			} else {
				choiceItem[i] = 0;
			}
		}

		mAdapter = new MyListViewAdapter(this, tmpRetLocList, mImages);
		photoListView.setAdapter(mAdapter);
		photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(AlbumAty.this, "pressed item of " + position, Toast.LENGTH_SHORT)
						.show();
			}
		});
		photoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Moves the single 1 in choiceItem to the new top row. For example, scrolling from
				// row 0 to row 2 sets choiceItem[2]=1, clears choiceItem[0], records 2 and
				// redraws. Scroll callbacks that keep the same first row do nothing.
				if (tempFirstVisibleItem != firstVisibleItem) {
					choiceItem[firstVisibleItem] = 1;
					if (choiceItem[tempFirstVisibleItem] == 1) {
						choiceItem[tempFirstVisibleItem] = 0;
					}
					tempFirstVisibleItem = firstVisibleItem;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		photoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				isEditable = true; // 提供一个给全局适配器判断的标志
				// 重新进行适配  
				mAdapter.notifyDataSetChanged(); 
				cancelFocusForListView(); // 取消ListView焦点，让子项响应单击
				showSelectedOperateTitle();
				return true;
			}
		});
	}

	private void initMineSetting() {
		mineSetting = findViewById(R.id.minesetting);
		mineSetting.setVisibility(View.GONE);
		
		relName = (RelativeLayout) mineSetting.findViewById(R.id.relmorennicheng);
		relBuySpace = (RelativeLayout) mineSetting.findViewById(R.id.relbuycloudspace);
		relSetting = (RelativeLayout) mineSetting.findViewById(R.id.relsetting);
		imgToSetting = (ImageView) mineSetting.findViewById(R.id.img_arrowtosetting);
		imgBuySpace = (ImageView) mineSetting.findViewById(R.id.img_arrowbuycloudspace);
		relName.setOnClickListener(this);
		relBuySpace.setOnClickListener(this);
		relSetting.setOnClickListener(this);
		imgToSetting.setOnClickListener(this);
		imgBuySpace.setOnClickListener(this);
	}

	/**
	 * Returns from settings to the content pages. It shows the photo list and strip when
	 * leftRightState is 0, otherwise the album grid, and does nothing if the photo tab is already
	 * active.
	 */
	private void changeBottomSelectedForLeftButton() {
		if (bottomSelected != 0){
			bottomSelected = 0;
			mineSetting.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
			mSecTitle.setVisibility(View.VISIBLE);
			if (leftRightState == 0) {
				relContent.setVisibility(View.VISIBLE);
				photoListView.setVisibility(View.VISIBLE);
			}else{
				myAlbumGridView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Hides the title, second title, strip, photo list and album grid and shows the settings
	 * panel. It runs only when the photo tab was active.
	 */
	private void changeBottomSelectedForRightButton() {
		if (bottomSelected == 0){
			bottomSelected = 1;
			mTitle.setVisibility(View.GONE);
			mSecTitle.setVisibility(View.GONE);
			relContent.setVisibility(View.GONE);
			photoListView.setVisibility(View.GONE);
			myAlbumGridView.setVisibility(View.GONE);
			mineSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enters edit-mode layout. It hides the add button, bottom bar, second title and strip, shows
	 * the operation bar and select-all, and turns tvAdd into a cancel button. The title shows
	 * selectedNumber, which is 0 after the last reset.
	 */
	public void showSelectedOperateTitle() {
		btnAddPhoto.setVisibility(View.GONE);
		mBottom.setVisibility(View.GONE);
		mSecTitle.setVisibility(View.GONE);
		relContent.setVisibility(View.GONE);
		operBottom.setVisibility(View.VISIBLE);
		tvSelAll.setVisibility(View.VISIBLE);
		operBottom.requestFocusFromTouch(); //operBottom失去焦点的时候，强制获取焦点

		tvTitle.setText("已选择" + selectedNumber + "张照片"); // 初始化标题也是这个格式
		tvAdd.setVisibility(View.VISIBLE);
		tvAdd.setText("取消");
	}

	/**
	 * Restores the normal layout and puts back the default texts of tvAdd and the title.
	 */
	private void hideSelectedOperateTitle() {
		operBottom.setVisibility(View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		btnAddPhoto.setVisibility(View.VISIBLE);
		mSecTitle.setVisibility(View.VISIBLE);
		relContent.setVisibility(View.VISIBLE);
		tvSelAll.setVisibility(View.GONE);
		tvAdd.setVisibility(View.GONE);
		tvAdd.setText(getResources().getString(R.string.newadd));
		tvTitle.setText(getResources().getString(R.string.app_name));
	}

	/**
	 * 按键回调处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode. Otherwise the first press shows a toast and
		// stamps mExitTime. A second press within 2000 ms finishes the activity, for example at
		// +1500 ms; a press at +2500 ms shows the toast again and restarts the window. Other keys
		// go to the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEditable) {
				isEditable = false;
				hideSelectedOperateTitle();
				requestFocusForListView();
		    } else {
		    	if ((System.currentTimeMillis() - mExitTime) > 2000) {
		    		Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		    		mExitTime = System.currentTimeMillis();
		    	}else{
		    		finish();
		    	}
		    }
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// *********************相册操作代码区************************//
	ArrayList<HashMap<String, String>> mAlbumList = new ArrayList<HashMap<String, String>>();

	/**
	 * With albums, attaches a new CircleGridViewAdapter over mAlbumList and fileList and hides the
	 * empty tip. With none, detaches the adapter and shows the tip.
	 */
	private void initAlbumGridView(){
		albumAdapter = null;
		if (mAlbumList.size() > 0) {
			albumAdapter = new CircleGridViewAdapter(this, mAlbumList, fileList);
			myAlbumGridView.setAdapter(albumAdapter);
			hideNoAlbumTip();
		}else{
			myAlbumGridView.setAdapter(null);
			showNoAlbumTip();
		}
	}
	
	
	// *********************设置点击监听************************//
	private void setOnClickListener() {
		// The settings rows get their click listener in initMineSetting instead, because that
		// panel is looked up there.
		tvAdd.setOnClickListener(this);

		tvAlbum.setOnClickListener(this);
		btnAddPhoto.setOnClickListener(this);
		tvMyAlbum.setOnClickListener(this);

		tvPhotoState.setOnClickListener(this);
		tvAlbumState.setOnClickListener(this);

		tvSelAll.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnaddphoto:
			AddPhoto();
			break;
		case R.id.tvalbum:
			myHandler.sendEmptyMessage(0);
			break;
		case R.id.tvmyalbum:
			myHandler.sendEmptyMessage(1);
			break;
		case R.id.tvselectall:
			selectedAllPhoto();
			break;
		case R.id.tvnewadd:
			if (isEditable) {
				isEditable = false;
				hideSelectedOperateTitle();
				requestFocusForListView();
			}else{
				if (popWindow == null) {
					popWindow = new CreateAlbumPopupWindow(this);
				}
				popWindow.setActionListener(this);
				popWindow.showPopupWindow(tvAdd);
			}
			break;
		case R.id.btnshare:  // 分享
			jumpToNextActivity(ShareActivity.class);
			break;
		case R.id.btndelete:
			getPhotoId();
			// getPhotoId rebuilds photoId here, but selectedNumber is only updated by
			// selectedAmount or selectedAllPhoto (and reset when edit mode ends), so the branch
			// chosen depends on the count those last computed.
			if (selectedNumber == 0) {
				Toast.makeText(AlbumAty.this, ""+getResources().getString(R.string.nophotoselected), Toast.LENGTH_SHORT).show();
			}else if (selectedNumber == 1) {
				new DeleteOnePhotoTask().execute("");
			}else {
				new DeletePhotosTask().execute("");
			}
			break;
		case R.id.relbuycloudspace:
			jumpToNextActivity(BuyCloudSpaceActivity.class);
			break;
		case R.id.img_arrowbuycloudspace:
			jumpToNextActivity(BuyCloudSpaceActivity.class);
			break;
		case R.id.relsetting:
			jumpToNextActivity(MySettingActivity.class);
			break;
		case R.id.img_arrowtosetting:
			jumpToNextActivity(MySettingActivity.class);
			break;
		case R.id.tvphotostate:
			// The request runs in the background, so changePage shows the page before the new data
			// arrives.
			new GetPhotoListTask().execute("");
			changePage(0);
			break;
		case R.id.tvalbumstate:
			new GetAlbumListTask().execute("");
			changePage(1);
			break;
		case R.id.tvcancel:
			hideSelectedOperateTitle();
			requestFocusForListView();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (fileList == null) {
			fileList = FilesUtils.getPictures(FilesUtils.IMGPATH);
		} else {
			fileList.clear();
			fileList.addAll(FilesUtils.getPictures(FilesUtils.IMGPATH));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) { // 拍照
				if (tmpFile != null) {
					new SavePhotoFromCameraTask().execute("");
				} else {
					Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == CommonUtils.PICK_PHOTO) { // 相册选择
				if (data != null) {
					if (!AppUtils.getSyncUploadState(this)) {
						showPhoto(CommonUtils.savePhotoFromAlbumChoosed(data, this));
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
				}
			}else if (requestCode == CommonUtils.TAKE_VIDEO) { // 录像
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					String filePath = queryFilePath(uri);
					if (!AppUtils.getSyncUploadState(this)) {
						showVideo(filePath);
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == CommonUtils.PICK_VIDEO) { // 视频选择
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					Log.e("OPENALBUMFORVIDEO == >>>", ""+ uri.toString());
					String filePath;
					if (uri.toString().contains("file:///")) {
						filePath = uri.toString();
					}else {
						filePath = queryFilePath(uri);
					}
					// The preview opens only for a non-empty path, so a URI with no matching media
					// row shows nothing.
					if (filePath != null && !filePath.equals("") && !filePath.equals(" ")  && !AppUtils.getSyncUploadState(this)) {
						showVideo(filePath);
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills fixed form fields, the current time and the location held in MyApplication, then
	 * uploads in MyAsyncTask. The file sent is photoPath, which getTmpFile set to the camera
	 * capture path.
	 */
	private void upLoadPhotos(){
		upLoadPhotosMap = new HashMap<String, String>();
		upLoadPhotosMap.put("publisher", "示例");
		upLoadPhotosMap.put("createTime", ""+CommonUtils.getCurrentTime());
		upLoadPhotosMap.put("fileType", "1");
		upLoadPhotosMap.put("deviceType", "2");
		upLoadPhotosMap.put("longitude", ""+MyApplication.longtitudeValue);
		upLoadPhotosMap.put("latitude", ""+MyApplication.latitudeValue);
		upLoadPhotosMap.put("location", ""+MyApplication.locName);
		upLoadPhotosMap.put("albumName", "默认");
		
		new MyAsyncTask().execute("");
	}

	/**
	 * Reads the MediaStore DATA column from the first row for the URI. It returns null when the
	 * query gives no cursor or no rows and closes the cursor in both cases. Both video paths call
	 * it too.
	 */
	private String queryFilePath(Uri uri){
		String filPath = null;
		Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			filPath =cursor.getString(0);
			Log.e("test", filPath);
		} else {
			Log.e("test", "filPath is null === >>>");
		}
		if (cursor != null) {
			cursor.close();
		}
		return filPath;
	}
	
	private void showVideo(String videoPath){
		Intent intent = new Intent(this,ShowVideoActivity.class);
		intent.putExtra("videopath", ""+videoPath);
		startActivity(intent);
	}

	/**
	 * Passes tmpName as the file name, so the name shown belongs to the last camera temp file, not
	 * to the picked picture.
	 */
	private void showPhoto(String path){
		Intent mIntent =new Intent(this,ShowPhotoActivity.class);
		mIntent.putExtra("path", path);
		mIntent.putExtra("filename", tmpName);
		startActivity(mIntent);
	}
	
	/**
	 * 保存拍照返回的文件到“应用”专用文件夹下
	 * @param tmpFile
	 */
	private String saveCameraBackData(File tmpFile){
		// Re-encodes the camera capture as JPEG at quality 40 into a file named tmpName in the
		// image directory; the stream is flushed and closed in finally even when opening it fails.
		// Returns null when the camera answered without writing a picture.
		bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		// Directory from getSDCardDir: IMGPATH on external storage when it is mounted, otherwise
		// the app's private files directory. The JPEG keeps the temp file's name tmpName.
		File bootFile = getSDCardDir(this, FilesUtils.IMGPATH);
		File newFile = new File(bootFile.getPath(), tmpName);
		if (bootFile != null && newFile == null) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String filename = newFile.getAbsolutePath();
		Log.e("filename == >>>", "filename == >>>" + filename);
		try {
			outputStream = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filename;
	}

	/**
	 * Picks the smaller rounded ratio of source to requested size, or 1 when the image already
	 * fits. For example, 3000 high by 4000 wide with a 600 by 1000 request gives ratios 5 and 4
	 * and returns 4. A 1.4 ratio rounds to 1, so no downsampling happens.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight; 
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Recounts every tag equal to 2 across all location rows and writes the count into the title.
	 * For example, rows tagged [2,0,2] and [2] give 3. It is static so it can run without an
	 * activity instance.
	 */
	public static void selectedAmount() {
		selectedNumber = 0;
		for (int i = 0; i < mImages.size(); i++) {
			for (int j = 0; j < mImages.get(i).mSelTag.size(); j++) {
				if (mImages.get(i).mSelTag.get(j).intValue() == 2) {
					selectedNumber++;
				}
			}
		}
		tvTitle.setText("已选择" + selectedNumber + "张照片");
	}

	String photoId = null;

	/**
	 * Joins the server ids of selected photos with commas. Row i, photo j maps to
	 * tmpRetLocList[i].list[j].id, so tags 2 on ids 11 and 42 give "11,42". It leaves photoId null
	 * when nothing is selected, and both delete tasks read the field.
	 */
	private String getPhotoId() {
		photoId = null;
		for (int i = 0; i < mImages.size(); i++) {
			for (int j = 0; j < mImages.get(i).mSelTag.size(); j++) {
				if (mImages.get(i).mSelTag.get(j).intValue() == 2) {
					if (photoId != null && !photoId.equals("") && !photoId.equals(" ")){
						photoId = photoId + "," + tmpRetLocList.get(i).list.get(j).id;
					}else{
						photoId = "" + tmpRetLocList.get(i).list.get(j).id;
					}
				}
			}
		}
		return photoId;
	}

	private void jumpToNextActivity(Class<?> cls) {
		Intent mIntent = new Intent(this, cls);
		startActivity(mIntent);
	}
	
	/**
	 * Tags every photo of every row as selected, so selectedNumber becomes the total photo count.
	 * It then redraws the list.
	 */
	private void selectedAllPhoto() {
		selectedNumber = 0;
		for (int i = 0; i < mImages.size(); i++) {
			for (int j = 0; j < mImages.get(i).mSelTag.size(); j++) {
				mImages.get(i).mSelTag.set(j, 2);
				selectedNumber++;
			}
		}
		tvTitle.setText("已选择" + selectedNumber + "张照片");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换获取焦点，焦点在ListView时，子条目不能获得焦点
	 */
	private void requestFocusForListView() {
		// Leaving edit mode restores list focus, clears isEditable and resets every selection tag
		// and the count to 0, so a later delete starts from an empty selection.
		photoListView.setFocusable(true);
		photoListView.setFocusableInTouchMode(true);
		isEditable = false;
		selectedNumber = 0;
		for (int i = 0; i < mImages.size(); i++) {
			for (int j = 0; j < mImages.get(i).mSelTag.size(); j++) {
				mImages.get(i).mSelTag.set(j, 0);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * ListView是自带焦点的，强制取消焦点才可以让子项响应单击事件
	 */
	public static void cancelFocusForListView() {
		photoListView.setFocusable(false);
		photoListView.setFocusableInTouchMode(false);
	}

	/**
	 * 切换显示相册 或 照片
	 * @param state
	 */
	private void changePage(int state) {
		// State 0 shows the photo page and hides tvAdd. State 1 shows the album grid and tvAdd,
		// which opens the new-album window there. The state is stored for the settings return
		// path.
		leftRightState = state;
		if (state == 0) {
			tvPhotoState.setTextColor(getResources().getColor(R.color.secondtitleselectedtextbg));
			tvAlbumState.setTextColor(getResources().getColor(R.color.secondtitlenoselectedtextbg));
			imgPhotoIndex.setVisibility(View.VISIBLE);
			imgAlbumIndex.setVisibility(View.GONE);
			tvAdd.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			relContent.setVisibility(View.VISIBLE);
			photoListView.setVisibility(View.VISIBLE);
			myAlbumGridView.setVisibility(View.GONE);
		} else {
			tvPhotoState.setTextColor(getResources().getColor(R.color.secondtitlenoselectedtextbg));
			tvAlbumState.setTextColor(getResources().getColor(R.color.secondtitleselectedtextbg));
			imgPhotoIndex.setVisibility(View.GONE);
			imgAlbumIndex.setVisibility(View.VISIBLE);
			tvAdd.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			relContent.setVisibility(View.GONE);
			photoListView.setVisibility(View.GONE);
			myAlbumGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Capture target that getTmpFile creates before the camera starts. onActivityResult and
	 * SavePhotoFromCameraTask read it when the result comes back.
	 */
	public File tmpFile;
	private String tmpPath;
	
	/**
	 * Shows the capture type window with this activity as listener; the chosen action comes back
	 * through doAction.
	 */
	private void AddPhoto() {
		mPop = new TakePhotoVideoTypeSelectPopWindow(this);
		mPop.setActionListener(this);
		mPop.showPopupWindow(btnAddPhoto);
	}
	TakePhotoVideoTypeSelectPopWindow mPop = null;
	
	@Override
	public void onItemClick(View view, int postion) {
		// A publisher tap highlights only the tapped publisher, for example position 2 gives
		// [0,0,1,0,…]. It then rebuilds tmpRetLocList and mImages for that publisher and builds a
		// new photo list adapter. Any selection tags from before are discarded with the old beans.
		mAdapter = null;
		for (int i = 0; i < datastate.length; i++) {
			datastate[i] = 0;
		}
		datastate[postion] = 1;
		adapter.notifyDataSetChanged();
		selectPublisherPhotos(publisherArr[postion]);
		initPhotoListView();
	}

	/**
	 * 键盘、弹窗消失后，回调处理接口，根据自己需求处理
	 */
	@Override
	public void getFinishResult(int result) {
		// Central dispatcher for window and task results. The *_REQUEST codes start the matching
		// server task and the *_SUCCESS codes reload the album or photo list. The rename window
		// opens 500 ms later on a new main-thread Handler instead of immediately.
		Log.e("getFinishResult=>", "result==>>>" + result);
		switch (result) {
		case CREATEALBUM_SUCCESS: // 正常新建相册，刷新新建的相册列表
			new GetAlbumListTask().execute("");
			break;
		case CREATEALBUM_REQUEST: // 新建相册
			new createAlbumTask().execute("");
			break;
		case RENAMEALBUM_WINDOW: // 弹出相册名操作窗口
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AlbumNameOperationPopWindow mPop = new AlbumNameOperationPopWindow(AlbumAty.this);
					mPop.setActionListener(AlbumAty.this);
					mPop.showPopupWindow(tvAdd);
				}
			}, 500);
			break;
		case DELETEALBUM_REQUEST: // 删除相册
			new DeleteOneAlbumTask().execute("");
			break;
		case RENAMEALBUM_SUCCESS: // 删除或重命名相册成功后需要重新请求相册列表刷新界面
			new GetAlbumListTask().execute("");
			break;
		case RENAMEALBUM_REQUEST: // 重命名相册，需要页面提交
			new RenameAlbumTask().execute("");
			break;
		case DELETEONEPHOTO_REQUEST: // 删除一张照片
			new DeleteOnePhotoTask().execute("");
			break;
		case DELETEPHOTOS_REQUEST: // 删除多张照片
			new DeletePhotosTask().execute("");
			break;
		case DELETEALBUM_SUCCESS: // 删除相册成功后刷新 相册列表
			new GetAlbumListTask().execute("");
			break;
		case DELETEONEPHOTO_SUCCESS: // 删除照片成功后刷新照片列表
			new GetPhotoListTask().execute("");
			break;
		case UPLOADPHOTO_SUCCESS: // 上传照片成功后刷新照片列表
			new GetPhotoListTask().execute("");
			break;
		default:break;}
	}

	private void initPublisherData() {
		// Highlights publisher 0, matching GetPhotoListTask, which loads publisherArr[0]'s photos
		// right after this. It attaches a new RecyclerAdapter with this activity as item listener.
		adapter = null;
		// One highlight flag per publisher of the response, the same index onItemClick uses.
		datastate = new int[publisherArr.length];
		for (int i = 0; i < publisherArr.length; i++) {
			if (i == 0) {
				datastate[i] = 1;
			} else {
				datastate[i] = 0;
			}
		}
		adapter = new RecyclerAdapter(this, publisherArr);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * 获取网络请求返回的日期和地点数据
	 * @param mRet
	 */
	private void getRetDateList(Ret mRet) {
		// Walks publisher, then date, then location, and appends every location to mReDateList.
		// For example, two publishers with two and three locations give five entries. It also
		// stores the result section in constaResult for the selection steps.
		constaResult = null;
		constaResult = mRet.result;
		mReDateList.clear();
		for (RetPublisher retP : constaResult.list) {
			for (RetPublisher.RetDate retD : retP.list) {
				for (RetPublisher.RetDate.RetLocation retLoc : retD.list) {
					mReDateList.add(retLoc);
				}
			}
		}
	}
	
	/**
	 * 从网络json数据中取出上传人信息
	 */
	private void selectPublisher(){
		// Copies each publisher name in response order. A name repeated in the response appears
		// twice in the strip.
		publisherArr = null;
		publisherArr = new String[constaResult.list.size()];
		for (int i = 0; i < constaResult.list.size(); i++) {
			publisherArr[i] = constaResult.list.get(i).publisher;
		}
	}
	
	/**
	 * 筛选每个上传人相关的图片信息，并写入到网络图片展示list中
	 * @param publisher
	 */
	private	void selectPublisherPhotos(String publisher){
		// For each location of every entry whose publisher equals the argument, it adds the
		// location and a bean whose three tag lists hold one 0 per photo. For example, locations
		// with 3 and 1 photos give two rows with tag lists of length 3 and 1. When nothing
		// matches, mImages stays empty and get(0) throws.
		mImages.clear();
		tmpRetLocList.clear();
		for (RetPublisher retP : constaResult.list) {
			if (publisher.equals(retP.publisher)) {
				for (RetPublisher.RetDate retD : retP.list) {
					for (RetPublisher.RetDate.RetLocation retLoc : retD.list) {
						tmpRetLocList.add(retLoc);
						ListViewItemBean item = new ListViewItemBean(); // 该对象里的参数需要初始化
						for (int i = 0; i < retLoc.list.size(); i++) {
							item.mKindTag.add(i, 0);
							item.mSelTag.add(i, 0);
							item.mUploadTag.add(i, 0);
						}
						mImages.add(item);
					}
				}
			}
		}
		mImages.get(0).mKindTag.set(0, 0);
	}

	// 以下为相机相关操作处理
	@Override
	public void doAction(int type) {
		// Dispatches the choice from the capture type window to the camera or to a system picker.
		// The four choices return through onActivityResult.
		switch (type) {
		case OPENCAMERAFORPHOTO_ACTION: // 拍照
			openCameraForPhoto();
			break;
		case OPENPHOTOLIBRARY_ACTION: // 打开相册
			CommonUtils.openSystemAlbumLibrary(this);
			break;
		case OPENCAMERAFORVIDEO_ACTION: // 录像
			CommonUtils.openCameraForVideo(this);
			break;
		case OPENVIDEOLIBRARY_ACTION: // 视频相册
			CommonUtils.openSystemVideoLibrary(this);
			break;
		default:
			break;
		}
	}

	private void openCameraForPhoto() {
		// Request code 0 is what onActivityResult treats as a photo capture. The "output" extra
		// tells the camera to write into tmpFile; without a directory the camera runs with no
		// target.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File tempFile = getTmpFile();
		if (tempFile != null) {
			getImageByCamera.putExtra("output",Uri.fromFile(tempFile));
		}
		startActivityForResult(getImageByCamera, 0);
	}
	String tmpName = null;
	private String photoPath = null;
	/**
	 * 创建一临时文件
	 * 
	 * @return
	 */
	public File getTmpFile() {
		// Names the file with the pattern yyyyMMdd_HHmmss plus .jpg, so two captures within the
		// same second share one name. It stores tmpName, photoPath and tmpPath for the later save,
		// preview and upload steps.
		File dir = getSDCardDir(this, FilesUtils.ACCOUNT_IMAGE_BOOTDIR);
		if (dir != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA);
			tmpName = format.format(new Date()) + ".jpg";
			photoPath = FilesUtils.ACCOUNT_IMAGE_BOOTDIR + tmpName;
			Log.e("fileName start === >>>", ""+tmpName);
			tmpFile = new File(dir, tmpName);
			if (tmpFile != null) {
				tmpPath = tmpFile.getAbsolutePath();
				return tmpFile;
			} else {
				try {
					tmpFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Without mounted external storage it returns the app's private files directory and ignores
	 * dirName. Otherwise it creates the directory under the storage root when it is missing and
	 * returns it.
	 */
	public static File getSDCardDir(Context context, String dirName) {
		FileUtils fileUtils = new FileUtils();
		File file = null;
		if (!fileUtils.isSDCardMounted()) {
			file = context.getFilesDir(); // 得到系统专用的私有文件夹路径
		} else {
			if (!fileUtils.isDirectory(fileUtils.getSDPATH() + dirName)) { // 如果sd卡存在，判断当前路径是否存在，
																			// 不存在，则新建
				fileUtils.createSDDir(dirName);
			}
			file = new File(fileUtils.getSDPATH() + dirName);
		}
		return file;
	}
	// 以上为相机相关操作处理
	
	
	// 以下为网络请求代码
	/**
	 * 获取相册列表
	 * 
	 */
	class GetAlbumListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpGetUtils.getUserAlbums(AlbumAty.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mBottom);
			if (result != null) {
				Log.e(TAG, "albumlist==>>>" + result);
				JSONArray mArr = null ;
				try {
					JSONObject obj = new JSONObject(result);
					String tempResult = obj.getString("code");
					if ("0000".equals(tempResult)) {
						mAlbumList.clear();
						JSONObject obj1= obj.getJSONObject("result");
						if (obj1 != null && (!obj1.equals("") && !obj1.equals(" "))) {
							mArr = new JSONArray(obj1.getString("list"));
						}
						// When "result" is null, mArr stays null and this line throws; the catch
						// below reports the failure and shows what the list holds.
						if (mArr.length()>0) {
							for (int i = 0; i < mArr.length(); i++) {
								HashMap<String,String> mMap = new HashMap<String, String>();
								JSONObject obj2 = mArr.getJSONObject(i);
								mMap.put("createTime", obj2.getString("createTime"));
								mMap.put("folderName", obj2.getString("folderName"));
								mMap.put("id", obj2.getString("id"));
								JSONArray tempArr = new JSONArray(obj2.getString("photos"));
								// Photo URLs are stored under url0, url1, … in the album's map, in
								// the order the response lists them.
								for (int j = 0; j < tempArr.length(); j++) { 
									JSONObject mObj = tempArr.getJSONObject(j);
									mMap.put("url"+j, mObj.getString("url"));
								}
								mAlbumList.add(mMap);
							}	
							initAlbumGridView();
						}else{
							Toast.makeText(AlbumAty.this, "没有获取到相关相册信息", Toast.LENGTH_SHORT).show();
							initAlbumGridView();
						}
					}else{
						Toast.makeText(AlbumAty.this, "获取相册失败...", Toast.LENGTH_SHORT).show();
						showNoAlbumTip();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AlbumAty.this, "获取相册失败...", Toast.LENGTH_SHORT).show();
					initAlbumGridView();
				}
			} else {
				Toast.makeText(AlbumAty.this, "您还没有相册,赶快创建吧", Toast.LENGTH_SHORT).show();
				mAlbumList.clear();
				initAlbumGridView();
			}
		}
	}

	/**
	 * 创建新的相册，成功后刷新相册列表
	 */
	class createAlbumTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			paramsAlbum.clear();
			paramsAlbum.add(new BasicNameValuePair("folderName", folderName));
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpPostUtils.addAlbum(AlbumAty.this, paramsAlbum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mTitle);
			if (result != null) {
				Log.e("onPostExecute == >>>", "result == >>>" + result);
				try {
					String code = new JSONObject(result).getString("code");
					if ("0000".equals(code)) {
						getFinishResult(CREATEALBUM_SUCCESS);
					}else{
						Toast.makeText(AlbumAty.this, "创建失败...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "创建失败...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取所有图片列表
	 *
	 */
	class GetPhotoListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpGetUtils.getUserAllPhotos(AlbumAty.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mTitle);
			if (result != null) {
				Log.e(TAG, "result == >>>" + result); 
				try {
					Ret mRet = JSON.parseObject(result, Ret.class);
					if (mRet.code.equals("0000")) {
						if (mRet.result != null && mRet.result.list != null && mRet.result.list.size() > 0) {
							Log.e("AlbumAty == >>>", "list.size() === >>" + mRet.result.list.size() + "<<< === >>>");
							getRetDateList(mRet); // 获取日期和地点data
							selectPublisher(); // 创建网络图片上传人数组
							initPublisherData(); // 根据上传人列表和数据进行列表适配
							selectPublisherPhotos(publisherArr[0]);
							initPhotoListView();
						}else{
							Toast.makeText(AlbumAty.this, "没有获取到照片信息", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AlbumAty.this, "获取照片列表失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AlbumAty.this, "获取照片列表失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 删除相册
	 *
	 */
	class DeleteOneAlbumTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpDeleteUtils.deleteSpecialAlbum(AlbumAty.this, albumId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mBottom);
			if (result != null) {
				Log.e("result === >>>", "DeletePhotoTask === >>>" + result);
				try {
					String tmpResult = new JSONObject(result).getString("code");
					if ("0000".equals(tmpResult)) {
						Toast.makeText(AlbumAty.this, "删除成功", Toast.LENGTH_SHORT).show();
						getFinishResult(DELETEALBUM_SUCCESS);
					}else{
						Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Id of the album last long-pressed in the grid, sent by DeleteOneAlbumTask and
	 * RenameAlbumTask.
	 */
	String albumId = null;
	/**
	 * Shared request parameters. DeletePhotosTask and RenameAlbumTask clear and refill it in
	 * onPreExecute, while DeleteAlbumsTask posts it as it stands.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	
	/**
	 * 删除多个相册
	 *
	 */
	class DeleteAlbumsTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpPostUtils.deleteAlbums(AlbumAty.this, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mTitle);
			if (result != null) {
				Log.e("result === >>>", "DeletePhotoTask === >>>" + result);
				try {
					String tmpResult = new JSONObject(result).getString("code");
					if ("0000".equals(tmpResult)) {
						Toast.makeText(AlbumAty.this, "删除成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends photoId, the comma-joined list from getPhotoId, as "ids". Success reloads the photo
	 * list through the DELETEONEPHOTO_SUCCESS path.
	 */
	class DeletePhotosTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, btnDelete);
			params.clear();
			params.add(new BasicNameValuePair("ids", photoId));
			Log.e("DeletePhotosTask === >>>", "photoId == >>>" + photoId);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpPostUtils.deletePhotos(AlbumAty.this, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(btnDelete);
			if (result != null) {
				Log.e("result === >>>", "DeletePhotosTask === >>>" + result);
				try {
					String tmpResult = new JSONObject(result).getString("code");
					if ("0000".equals(tmpResult)) {
						Toast.makeText(AlbumAty.this, "删除成功", Toast.LENGTH_SHORT).show();
						getFinishResult(DELETEONEPHOTO_SUCCESS);
					}else{
						Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Deletes the single id held in photoId. Success reloads the photo list, as the batch delete
	 * does.
	 */
	class DeleteOnePhotoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, btnDelete);
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpDeleteUtils.deleteSpecialPhoto(AlbumAty.this, photoId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(btnDelete);
			if (result != null) {
				Log.e("result === >>>", "DeletePhotoTask === >>>" + result);
				try {
					String tmpResult = new JSONObject(result).getString("code");
					if ("0000".equals(tmpResult)) {
						Toast.makeText(AlbumAty.this, "删除成功", Toast.LENGTH_SHORT).show();
						getFinishResult(DELETEONEPHOTO_SUCCESS);
					}else{
						Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Parameters for album creation only, kept apart from params.
	 */
	List<NameValuePair> paramsAlbum = new ArrayList<NameValuePair>();

	/**
	 * AsyncTask后台线程，处理重命名相册任务
	 * 
	 */
	class RenameAlbumTask extends AsyncTask<String, Integer, String> {
		/**
		 * Renames the album in albumId to folderName and reloads the album list on "0000".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
			// params is shared with DeletePhotosTask, so it is cleared here too.
			params.clear();
			params.add(new BasicNameValuePair("folderName",folderName));
		}
		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpPostUtils.modifyAlbumName(AlbumAty.this, albumId, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(mTitle);
			if (result != null) {
				Log.e("result === >>>", "DeletePhotosTask === >>>" + result);
				try {
					String tmpResult = new JSONObject(result).getString("code");
					if ("0000".equals(tmpResult)) {
						Toast.makeText(AlbumAty.this, "重命名成功", Toast.LENGTH_SHORT).show();
						getFinishResult(RENAMEALBUM_SUCCESS);
					}else{
						Toast.makeText(AlbumAty.this, "重命名失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AlbumAty.this, "重命名失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Uploads the file at photoPath with upLoadPhotosMap. A response that is not JSON leaves code
	 * null and ends in the failure toast, the same as a null response.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, mTitle);
			LoadingWindow.setText(R.string.uploading);
			Log.e("MyAsyncTask === >>>", "photoPath == >>>" + photoPath);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String str = null;
			try {
				str = HttpUpLoadUtils.upLoadPhotoOrVideo(AlbumAty.this, upLoadPhotosMap, photoPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("onPostExecute===>>>", "result==>>>" + result);
			LoadingWindow.dismissWindow(mTitle);
			if (result != null) {
				String code = null;
				try {
					// A parse failure is only logged, and the null code then falls through to the
					// failure branch below.
					code = new JSONObject(result).getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0000".equals(code)) {
					Toast.makeText(AlbumAty.this, "上传成功", Toast.LENGTH_SHORT).show();
					getFinishResult(UPLOADPHOTO_SUCCESS);  // 上传图片成功后刷新照片列表
				}else{
					Toast.makeText(AlbumAty.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(AlbumAty.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 保存拍照返回的文件异步执行方法
	 */
	class SavePhotoFromCameraTask extends AsyncTask<String, Integer, String> {
		/**
		 * Saves the camera capture off the main thread. A null result means no picture could be
		 * decoded. Otherwise it uploads when sync upload is on, or opens the preview of the saved
		 * JPEG.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(AlbumAty.this, btnAddPhoto);
			LoadingWindow.setText(R.string.producingphoto);
		}
		@Override
		protected String doInBackground(String... arg0) {
			return saveCameraBackData(tmpFile);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(btnAddPhoto);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
			} else if (AppUtils.getSyncUploadState(AlbumAty.this)) {
				upLoadPhotos();
			} else {
				Intent mIntent = new Intent(AlbumAty.this,ShowPhotoActivity.class);
				mIntent.putExtra("path", result);
				startActivity(mIntent);
			}
		}
	}

	
	/**
	 * Shape of the photo-list JSON that fastjson fills: a code string and a result holding one
	 * entry per publisher.
	 */
	public static class Ret {
		public String code;
		public Result result;

		public static class Result {
			public List<RetPublisher> list;
		}
	}

	/**
	 * A publisher's photos are nested by date, then by location, then the photo entries of each
	 * location.
	 */
	public static class RetPublisher {
		public String publisher;
		public List<RetDate> list;

		public static class RetDate {
			public String date;
			public List<RetLocation> list;

			public static class RetLocation {
				public String location;
				public String date;
				public String nickname;
				public List<GetAlbumByIdResultEntity> list; // 每个位置点上的资源列表
			}

		}

	}

	/**
	 * AlbumAty专属实体类，用于存放每张图片的信息（用于发布者RecyclerView列表和具体图片列表）
	 *
	 */
	public static class GetAlbumByIdResultEntity {
		public Long id;
		public Integer width;
		public Integer height;
		public String shootTime; // 拍摄时间
		public String photoName; // 文件名称
		public Folder folder;
		public Resource resource; // 资源
		/**
		 * Another entry of the same type, nested inside this one.
		 */
		public GetAlbumByIdResultEntity smallPhoto;
		
		public static class Folder {
			public Long id;
			public String folderName; // 相册名
		}
		
		public static class Resource {
			public Long id;
			public Integer type;
			public String bbCode;
			public String publisher;
			public String location;
			public String url; // 文件路径
			public String suffix; // 文件后缀
		}
	}
}
