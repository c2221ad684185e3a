/*
 * Callback that receives one of four action indices, 0 to 3, for camera or library capture of
 * photos or video.
 */
package com.quarafen.interfaces;

public interface TakePhotoVideoActionListener
{
    int OPENCAMERAFORPHOTO_ACTION=0;
    int OPENPHOTOLIBRARY_ACTION=1;
    int OPENCAMERAFORVIDEO_ACTION=2;
    int OPENVIDEOLIBRARY_ACTION=3;
    
	void doAction(int actionIndex);
}
