/*
 * Binds rows that each hold a photo group: a date, name and address header above a nested grid of
 * photos, plus a selection icon. getView reuses a ViewHolder and builds a fresh MyGridViewAdapter
 * for the row's RetLocation. It reads the shared AlbumAty flags isEditable and choiceItem to
 * choose edit or view behaviour and the selected look. In edit mode a grid tap flips that photo's
 * selection and refreshes both adapters; otherwise it opens PhotoViewerActivity for the tapped
 * photo.
 */
package com.quarafen.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.quarafen.main.AlbumAty.RetPublisher.RetDate.RetLocation;
import com.quarafen.main.PhotoViewerActivity;
import com.quarafen.main.R;
import com.quarafen.utils.GridViewUtils;
import com.quarafen.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter
{

	Context mContext;
	LayoutInflater mInflater;
	/**
	 * These lists are static, so every instance shares them, and each constructor call replaces
	 * them with the lists it is given.
	 */
	public static List<RetLocation> mImages = new ArrayList<RetLocation>();
	public static List<ListViewItemBean> itemBean=new ArrayList<ListViewItemBean>();
	MyGridViewAdapter myGridViewAdapter=null;
	public MyListViewAdapter(Context context,
			List<RetLocation> images,List<ListViewItemBean> tmpItemBean)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImages = images;
		itemBean=tmpItemBean;
	}

	@Override
	public int getCount()
	{
		return mImages.size();
	}

	@Override
	public RetLocation getItem(int index)
	{
		return mImages.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent)
	{

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are cached in a ViewHolder on the tag; a recycled row gets its holder back from
		// the tag.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = mInflater.inflate(R.layout.photolistview_item,
					parent, false);

			mHolder.selectImg = (ImageView) convertView
					.findViewById(R.id.img_selecttag);

			mHolder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);

			mHolder.relContent = (RelativeLayout) convertView
					.findViewById(R.id.my_gridviewparent);
			// 获取控件对象
			mHolder.myGridView = (MyGridView) mHolder.relContent
					.findViewById(R.id.my_gridview);
			// 为holder加入转态
			convertView.setTag(mHolder);
		} else
		{
			// 取出holder
			mHolder = (ViewHolder) convertView.getTag();
		}
		// This local RetLocation shadows the static itemBean list for the rest of getView,
		// including inside the click listener.
		final RetLocation itemBean=getItem(position);
		// A new grid adapter is made on every bind and stored in the myGridViewAdapter field, and
		// the click listener reads that field when a tap happens.
		myGridViewAdapter=new MyGridViewAdapter(mContext, position,itemBean);
		// 设置adapter中的阵列
		mHolder.myGridView.setAdapter(myGridViewAdapter);
		// 更新gridview的参数
		GridViewUtils.updateGridViewLayoutParams(mHolder.myGridView, 3);

		if (AlbumAty.isEditable)
		{
			mHolder.myGridView.setFocusable(true);
			mHolder.myGridView.setFocusableInTouchMode(true);
			myGridViewAdapter.changeSelectedStateEditable();
		} else
		{
			mHolder.myGridView.setFocusable(false);
			mHolder.myGridView.setFocusableInTouchMode(false);
			myGridViewAdapter.changeSelectedStateUnEditable();
		}
		// 透明的选择器
		mHolder.myGridView
				.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int childPosition, long id)
			{
				// Edit mode toggles the tapped photo's selection: state 1 becomes 2 and state 2
				// becomes 1, while any other state is left unchanged.
				if(AlbumAty.isEditable)
				{
					// 改变该点击位置的选择状态
					if (myGridViewAdapter.getSelectedState(position,
							childPosition) == 1)
					{
						myGridViewAdapter.changeSelectedState(position,
								childPosition,
								2);
					} else if (myGridViewAdapter.getSelectedState(position,
							childPosition) == 2)
					{
						myGridViewAdapter.changeSelectedState(position,
								childPosition,
								1);
					}

					// Both the grid and this list are refreshed so the photo marks and the row's
					// look redraw, and then AlbumAty recounts the selection.
					myGridViewAdapter.notifyDataSetChanged();
					notifyMySelf();
					AlbumAty.selectedAmount();
				}
				else
				{
					//跳转到图片预览界面
					Intent mIntent=new Intent(mContext,PhotoViewerActivity.class);
					// Both extras are sent as strings built by concatenation and are picked by the
					// tapped grid index from this row's list.
					mIntent.putExtra("photoid", ""+itemBean.list.get(childPosition).id);
					mIntent.putExtra("photourl", ""+itemBean.list.get(childPosition).resource.url);
					mContext.startActivity(mIntent);
				}
			
			}

		});
		mHolder.myGridView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Returning false leaves the long press unconsumed.
				return false;
			}

		});

		// The header views are made visible first because a recycled row may still be GONE from an
		// earlier bind.
		mHolder.tvAddress.setVisibility(View.VISIBLE);
		mHolder.tvData.setVisibility(View.VISIBLE);
		mHolder.tvName.setVisibility(View.VISIBLE);
		if (position == 0)
		{
			mHolder.tvAddress.setText(itemBean.location);
			mHolder.tvData.setText(itemBean.date);
			mHolder.tvName.setText(itemBean.nickname);
		} else
		{
			// A row that shares its date with the row above hides its header, so for dates A, A, B
			// the header shows on rows 0 and 2 only.
			if (itemBean.date.equals(getItem(position - 1).date))
			{
				mHolder.tvAddress.setVisibility(View.GONE);
				mHolder.tvData.setVisibility(View.GONE);
				mHolder.tvName.setVisibility(View.GONE);
			} else
			{
				mHolder.tvAddress.setText(itemBean.location);
				mHolder.tvData.setText(itemBean.date);
				mHolder.tvName.setText(itemBean.nickname);
			}
		}

		// choiceItem is indexed by row position, so it needs at least getCount entries, and a
		// value of 1 means the row is selected.
		if (AlbumAty.choiceItem[position] == 1)
		{// 选中状态,将checkbox设置成选中,
			mHolder.selectImg.setImageResource(R.drawable.icon_selected);

			mHolder.tvData.setTextColor(mContext
					.getResources()
					.getColor(R.color.photolistviewdataselectedtextcolor));
			mHolder.tvName.setTextColor(mContext
					.getResources()
					.getColor(R.color.photolistviewnameselectedtextcolor));
		} else
		{
			// 非选中状态，
			mHolder.selectImg.setImageResource(R.drawable.icon_noselect);

			mHolder.tvData.setTextColor(mContext
					.getResources()
					.getColor(R.color.photolistviewdatanoselectedtextcolor));
			mHolder.tvName.setTextColor(mContext
					.getResources()
					.getColor(R.color.photolistviewnamenoselectedtextcolor));
		}
		return convertView;
	}

	ViewHolder mHolder = null;

	// viewholder中包含的控件
	static class ViewHolder
	{
		RelativeLayout relContent;
		MyGridView myGridView;

		ImageView selectImg;
		TextView tvData;
		TextView tvName;
		TextView tvAddress;
	}

	private void notifyMySelf()
	{
		notifyDataSetChanged();
	}
}
