/*
 * Click callback that RecyclerAdapter's ViewHolder fires with the clicked view and its position.
 */
package com.quarafen.interfaces;

import android.view.View;

public interface MyItemClickListener
{
    public void onItemClick(View view, int postion);
}
