/*
 * Lists photo groups, one row per RetLocation, each with a header of location, date and nickname
 * and a nested thumbnail grid. The constructor stores the rows and their flag beans in static
 * lists that the grid adapters read by row position, so the two lists must stay index-aligned.
 * Every bind reads SeeAlbumDetailAty.isEditable. In edit mode a cell tap toggles its selection
 * flag between 1 and 2 and triggers a recount. Otherwise a tap opens PhotoViewerActivity with the
 * photo url. Row-level selection look comes from SeeAlbumDetailAty.choiceItem.
 */
package com.quarafen.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarafen.listgrid.beans.ListViewItemBean;
import com.quarafen.main.AlbumAty;
import com.quarafen.main.PhotoViewerActivity;
import com.quarafen.main.R;
import com.quarafen.main.SeeAlbumDetailAty;
import com.quarafen.utils.GridViewUtils;
import com.quarafen.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailListViewAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	
	/**
	 * Both lists are static and shared with AlbumDetailGridViewAdapter; constructing a new
	 * instance replaces them for every reader.
	 */
	public static List<AlbumAty.RetPublisher.RetDate.RetLocation> mImages = new ArrayList<AlbumAty.RetPublisher.RetDate.RetLocation>();
	public static List<ListViewItemBean> itemBean = new ArrayList<ListViewItemBean>();
	/**
	 * Reassigned on every getView, so it holds the grid adapter of the row bound last; its
	 * selection methods take explicit row and cell indices and write the static list.
	 */
	AlbumDetailGridViewAdapter myGridViewAdapter=null;
	
	ViewHolder mHolder = null;
	
	public AlbumDetailListViewAdapter(Context context, List<AlbumAty.RetPublisher.RetDate.RetLocation> images, List<ListViewItemBean> tmpItemBean) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImages = images;
		// Entry i of tmpItemBean must hold the flags for row i of images.
		itemBean = tmpItemBean;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public AlbumAty.RetPublisher.RetDate.RetLocation getItem(int arg0) {
		return mImages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photolistview_item, parent, false);
			mHolder.selectImg = (ImageView) convertView.findViewById(R.id.img_selecttag);
			mHolder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			mHolder.relContent = (RelativeLayout) convertView.findViewById(R.id.my_gridviewparent);
			mHolder.myGridView = (MyGridView) mHolder.relContent.findViewById(R.id.my_gridview);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// This local shadows the static itemBean field; it is the row's RetLocation.
		final AlbumAty.RetPublisher.RetDate.RetLocation itemBean = getItem(position);
		
		// A fresh grid adapter is built on each bind, so a recycled row never keeps another row's
		// cells.
		myGridViewAdapter = new AlbumDetailGridViewAdapter(mContext, position, itemBean);
		mHolder.myGridView.setAdapter(myGridViewAdapter);
		GridViewUtils.updateGridViewLayoutParams(mHolder.myGridView, 3);
		
		//根据编辑状态重新调节选中状态
		if (SeeAlbumDetailAty.isEditable) {
			// Rebinding re-applies the current mode: edit mode raises all 0 flags to 1 across
			// rows, otherwise this row's flags are cleared to 0.
			mHolder.myGridView.setFocusable(true);
			mHolder.myGridView.setFocusableInTouchMode(true);
			myGridViewAdapter.changeSelectedStateEditable();
		} else {
			mHolder.myGridView.setFocusable(false);
			mHolder.myGridView.setFocusableInTouchMode(false);
			myGridViewAdapter.changeSelectedStateUnEditable();
		}
		 
		// A transparent selector leaves the tag images as the only visual sign of a touch.
		mHolder.myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int childPosition,
					long arg3) {
				// childPosition indexes itemBean.list, so its entries must line up with the grid
				// cells.
				Log.e("AlbumDetailListViewAdapter", "id = ?="+itemBean.list.get(childPosition).resource.id);
				
				//如果为编辑状态，则显示选中状态，否则跳转到详细界面
				if (SeeAlbumDetailAty.isEditable) {
					// A flag of 1 becomes 2 and 2 becomes 1; a 0 flag is left unchanged. Because
					// of the else-if, each tap changes the flag at most once.
					if (myGridViewAdapter.getSelectedState(position, childPosition) == 1) {
						myGridViewAdapter.changeSelectedState(position, childPosition, 2);
					} else if (myGridViewAdapter.getSelectedState(position, childPosition) == 2) {
						myGridViewAdapter.changeSelectedState(position, childPosition, 1);
					}

					// The grid is refreshed first, then this list, and then the activity recounts
					// the selection.
					myGridViewAdapter.notifyDataSetChanged();
					notifyMySelf();
					SeeAlbumDetailAty.selectedAmount();
				} else {
					Intent mIntent = new Intent(mContext, PhotoViewerActivity.class) ;
					// Appending "" turns a null url into the text "null" rather than passing null.
					mIntent.putExtra("photourl", itemBean.list.get(childPosition).resource.url+"");
					mContext.startActivity(mIntent);
				}
			}
		});

		mHolder.myGridView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// Row 0 always shows its header, and a later row shows one only when its date differs from
		// the row above. For example, dates A, A, B give headers on rows 0 and 2. date must be
		// non-null for equals.
		if (position == 0) {
			mHolder.tvAddress.setVisibility(View.VISIBLE);
			mHolder.tvData.setVisibility(View.VISIBLE);
			mHolder.tvName.setVisibility(View.VISIBLE);
			mHolder.tvAddress.setText(itemBean.location);
			mHolder.tvData.setText(itemBean.date);
			mHolder.tvName.setText(itemBean.nickname);
		} else {
			if (itemBean.date.equals(getItem(position - 1).date)) {
				mHolder.tvAddress.setVisibility(View.GONE);
				mHolder.tvData.setVisibility(View.GONE);
				mHolder.tvName.setVisibility(View.GONE);
			} else {
				mHolder.tvAddress.setVisibility(View.VISIBLE);
				mHolder.tvData.setVisibility(View.VISIBLE);
				mHolder.tvName.setVisibility(View.VISIBLE);
				mHolder.tvAddress.setText(itemBean.location);
				mHolder.tvData.setText(itemBean.date);
				mHolder.tvName.setText(itemBean.nickname);
			}
		}

		// choiceItem needs an entry for every row; a value of 1 selects the selected icon and text
		// colours.
		if (SeeAlbumDetailAty.choiceItem[position] == 1) {
			mHolder.selectImg.setImageResource(R.drawable.icon_selected);
			mHolder.tvData.setTextColor(mContext.getResources().getColor(R.color.photolistviewdataselectedtextcolor));
			mHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.photolistviewnameselectedtextcolor));
		} else {
			mHolder.selectImg.setImageResource(R.drawable.icon_noselect);
			mHolder.tvData.setTextColor(mContext.getResources().getColor(R.color.photolistviewdatanoselectedtextcolor));
			mHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.photolistviewnamenoselectedtextcolor));
		}
		
		return convertView;
	}
	
	/**
	 * Refreshes this list adapter; the grid click listener calls it after a selection change.
	 */
	private void notifyMySelf() {
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView selectImg;
		TextView tvData;
		TextView tvName;
		TextView tvAddress;
		RelativeLayout relContent;
		MyGridView myGridView;
	}

}
