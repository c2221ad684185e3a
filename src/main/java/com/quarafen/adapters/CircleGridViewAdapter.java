/*
 * Backs a grid of album folders in which cell 0 is a fixed folder for photos not yet uploaded and
 * each later cell is an entry of mList, at index position - 1. The folder cell shows up to three
 * local previews decoded from the file paths in list. The other cells load up to three remote
 * previews from the map keys url0, url1 and url2 through the shared ImageLoader, with folderName
 * as the label.
 */
package com.quarafen.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quarafen.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleGridViewAdapter extends BaseAdapter {

	Context mContext;	
	LayoutInflater inflater;
	/**
	 * Each map supplies url0, url1, url2 and folderName; a missing key reads as null.
	 */
	List<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * Local file paths for the not-uploaded folder; it may be null, and only the first three
	 * entries are used.
	 */
	ArrayList<String> list = null;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	
	public CircleGridViewAdapter(Context context, ArrayList<HashMap<String, String>> mList, ArrayList<String> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.list = list;
		 // Every loading, empty and failure state shows R.drawable.first, and cached images are
		 // drawn with rounded corners.
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.first).showImageForEmptyUri(R.drawable.first)
				.showImageOnFail(R.drawable.first).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.build();
	}

	@Override
	public int getCount() {
		// One extra cell for the not-uploaded folder, so an empty mList still yields one cell.
		return mList.size()+1;
	}

	@Override
	public HashMap<String, String> getItem(int arg0) {
		// position 0 is the "not uploaded" folder, so list entries are shifted by one
		return arg0 == 0 ? null : mList.get(arg0 - 1);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.albumgridviewitem_layout, parent, false);
			mHolder.imgOne = (ImageView) convertView.findViewById(R.id.img_photoone);
			mHolder.imgTwo = (ImageView) convertView.findViewById(R.id.img_phototwo);
			mHolder.imgThree = (ImageView) convertView.findViewById(R.id.img_photothree);
			mHolder.imgUpLoad = (ImageView) convertView.findViewById(R.id.img_noupload);
			mHolder.tvFolderName = (TextView) convertView.findViewById(R.id.tvalbumname);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled view may still show, or be loading, another cell's pictures: each cell starts
		// from the layout's placeholders, which the previews or urls below replace.
		ImageLoader.getInstance().cancelDisplayTask(mHolder.imgOne);
		ImageLoader.getInstance().cancelDisplayTask(mHolder.imgTwo);
		ImageLoader.getInstance().cancelDisplayTask(mHolder.imgThree);
		mHolder.imgOne.setImageResource(R.drawable.first);
		mHolder.imgTwo.setImageResource(R.drawable.second);
		mHolder.imgThree.setImageResource(R.drawable.three);
		if (position == 0) {
			mHolder.imgUpLoad.setVisibility(View.VISIBLE);
			
			// Previews fill from the right. Three or more paths fill all three views in order. Two
			// paths go to imgTwo and imgThree. One path goes to imgThree. Unfilled views keep
			// their placeholder. A path that cannot be decoded yields a null bitmap, which clears
			// that view.
			if (list != null && list.size() >= 3) {
				mHolder.imgThree.setImageBitmap(BitmapFactory.decodeFile(list.get(2)));
				mHolder.imgTwo.setImageBitmap(BitmapFactory.decodeFile(list.get(1)));
				mHolder.imgOne.setImageBitmap(BitmapFactory.decodeFile(list.get(0)));
			} else {
				if (list != null && list.size() == 2) {
					mHolder.imgThree.setImageBitmap(BitmapFactory.decodeFile(list.get(1)));
					mHolder.imgTwo.setImageBitmap(BitmapFactory.decodeFile(list.get(0)));
				} else {
					if (list != null && list.size() == 1) {
						mHolder.imgThree.setImageBitmap(BitmapFactory.decodeFile(list.get(0)));
					} 
				}
				
			}
			// Label comes from a string resource rather than the list.
			mHolder.tvFolderName.setText(""+mContext.getResources().getString(R.string.nouploadphotos));
		} else {
			mHolder.imgUpLoad.setVisibility(View.GONE);
			// mList is shifted by one because cell 0 is the fixed folder.
			String url0 = mList.get(position - 1).get("url0"); 
			String url1 = mList.get(position - 1).get("url1"); 
			String url2 = mList.get(position - 1).get("url2"); 
			// A missing url leaves that view on its placeholder.
			if (url0 != null) {
				ImageLoader.getInstance().displayImage(url0, mHolder.imgOne, options);
			}
			if (url1 != null) {
				ImageLoader.getInstance().displayImage(url1, mHolder.imgTwo, options);
			}
			if (url2 != null) {
				ImageLoader.getInstance().displayImage(url2, mHolder.imgThree, options);
			}
			// Appending to "" shows "null" when folderName is absent.
			mHolder.tvFolderName.setText(""+mList.get(position - 1).get("folderName"));
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView imgOne;
		ImageView imgTwo;
		ImageView imgThree;
		ImageView imgUpLoad;
		TextView tvFolderName;
	}
}
