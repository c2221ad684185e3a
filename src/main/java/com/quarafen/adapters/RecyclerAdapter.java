/*
 * Shows an array of album kind names in a RecyclerView and styles each one by the matching entry
 * of AlbumAty.datastate: 0 gives the normal colour at size 16, and any other value gives the
 * pressed colour at size 18. A click on a name goes through the ViewHolder to the
 * MyItemClickListener along with the holder's position.
 */
package com.quarafen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarafen.interfaces.MyItemClickListener;
import com.quarafen.main.AlbumAty;
import com.quarafen.main.R;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
{
	MyItemClickListener mItemClickListener=null;
	View view=null;
	ViewHolder holder=null;
	Context mContext=null;
	private String[] mDataset;
	public RecyclerAdapter(Context mcontext,String[] myDataset)
	{
		mContext=mcontext;
		mDataset = myDataset;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		 view = View.inflate(mContext, R.layout.recyclerview_item, null);
		 // The listener is captured when the holder is created, so setOnItemClickListener must be
		 // called before holders are made; holders created earlier keep the old value.
		 holder = new ViewHolder(view,mItemClickListener);
		 return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position)
	{
		viewHolder.mTextView.setText(mDataset[position]);
		// The tag holds the name itself, so a click handler can read it back from the view.
		viewHolder.mTextView.setTag(mDataset[position]);
		// datastate must have at least as many entries as mDataset.
		if (AlbumAty.datastate[position] == 0)
		{// 非选中状态

			viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.albumkindtextcolornormal));
			viewHolder.mTextView.setTextSize(16);
		} else
		{// 选中状态
			viewHolder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.albumkindtextcolorpressed));
			viewHolder.mTextView.setTextSize(18);
		}
	}

	@Override
	public int getItemCount()
	{
		return mDataset.length;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public TextView mTextView;
		 private MyItemClickListener mListener=null;

		public ViewHolder(View itemView,MyItemClickListener itemClickListener)
		{
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.recyclerview_item_kindname);
			mListener=itemClickListener;
			mTextView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
			 // With no listener set, the click is ignored.
			 if(mListener != null)
			 {
				 mListener.onItemClick(view,getPosition());
			 }
		}
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
	{
		super.registerAdapterDataObserver(observer);
	}
	
	 public void setOnItemClickListener(MyItemClickListener listener)
	 {
		 this.mItemClickListener = listener;
	 }
	
}
