/*
 * Callback for photo list requests; GETPHOTOLIST_REQUEST, with value 0, is the only code defined.
 */
package com.quarafen.interfaces;

public interface RequestBackListener
{
    int GETPHOTOLIST_REQUEST=0;
    
	public void getPhotoList(int requestType);
}
