/*
 * Plays the video file named by the "path" intent extra on a full-screen SurfaceView and tells
 * Unity when it ends. onCreate loads the layout by resource name, registers the activity as
 * surface callback and creates the MediaPlayer. Playback starts only once surfaceCreated calls
 * play. The shared flags make sure the source is prepared once and that resuming restarts playback
 * only while a surface exists. Completion, a player error or a failed start each send
 * OnFinishVideo to the Unity object and finish the activity.
 */
package com.mitenex.voc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class CVideoPlay extends Activity implements SurfaceHolder.Callback 
{


	MediaPlayer mediaPlayer;
	SurfaceView surfaceView; 
	SurfaceHolder surfaceHolder;  
	String filepath;

	/**
	 * Set only when onPause actually stopped a playing video, so onResume restarts only what was
	 * paused.
	 */
	boolean bShouldResume = false;
	/**
	 * Cleared after the first surfaceCreated, so a later surface just reattaches the display and
	 * starts without calling setDataSource again, which an already prepared player rejects with
	 * IllegalStateException.
	 */
	boolean bFirstCreated = true;
	boolean bSurfaceCreated = false;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    Intent it=getIntent();  
	    filepath = it.getStringExtra("path");     
	    try {
	    	// getIdentifier returns 0 for an unknown name, so the layout and view ids depend on
	    	// these exact resource names being packaged.
	    	int layoutId = getResources().getIdentifier("videoplayer", "layout", getPackageName());  
			Logger.d("layoutId id =" + layoutId);
			
			setContentView(layoutId); 
			
			int surfaceViewId = getResources().getIdentifier("surfaceView", "id", getPackageName());  
			Logger.d("resource id =" + surfaceViewId);
			
		    surfaceView = this.findViewById(surfaceViewId);  
			    
	        surfaceHolder = surfaceView.getHolder();  
		    surfaceView.getHolder().addCallback(this);
		    
		    mediaPlayer = new MediaPlayer();
		    
		} catch (Resources.NotFoundException e) {
			Logger.d(e.getStackTrace());
		}  
		
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
		switch (keyCode) 
		{	        		 
			// Consuming the back key means the user cannot close the video this way; it closes
			// through completion or error.
			case KeyEvent.KEYCODE_BACK:    
					return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.d("call " + "surfaceCreated");
		play();
		bFirstCreated = false;
		bSurfaceCreated = true;
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.d("call " + "surfaceDestroyed");
		if (mediaPlayer != null)
		{
			// Pausing keeps the playback position, so the next surfaceCreated resumes from there.
			mediaPlayer.pause();
		}
		bSurfaceCreated = false;
	}
	
	@Override  
	public void onPause() 
	{  
		Logger.d("call " + "onPause");
	    if (mediaPlayer != null && mediaPlayer.isPlaying())
	    {
	    	Logger.d("call " + "mediaPlayer.pause");
	    	bShouldResume = true;
	    	mediaPlayer.pause();
	    }
	    super.onPause();
	}

	public void onResume()
	{  
		super.onResume();
		Logger.d("call " + "onResume");
		if (bShouldResume && mediaPlayer != null)  
		{
			bShouldResume = false;
			Logger.d("call " + "mediaPlayer.start");
			// With no surface yet, start is left to surfaceCreated, which calls play.
			if (bSurfaceCreated)
			{
				mediaPlayer.start();
			}
		}  
	}
	
	public void onDestroy() 
	{
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.setDisplay(null);
		mediaPlayer.release();
		mediaPlayer = null;
		surfaceHolder.removeCallback(this);
		surfaceHolder = null;
		surfaceView = null;
		super.onDestroy();
	}
	
	void NotifyUnity()
	{
		UnityPlayer.UnitySendMessage(
				"_GameRoot/CPlayVideoSys", 
				"OnFinishVideo", "");
		this.finish();
	}
	
	void play() {
        try {
        	Logger.d("filepath" + filepath);

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					UnityPlayer.UnitySendMessage(
							"_GameRoot/CPlayVideoSys", 
							"OnFinishVideo", "");
					
					CVideoPlay.this.finish();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.d("call " + "onError");
					UnityPlayer.UnitySendMessage(
							"_GameRoot/CPlayVideoSys", 
							"OnFinishVideo", "");
			    	
					CVideoPlay.this.finish();
					// Returning true keeps MediaPlayer from also invoking the completion listener.
					return true;
				}
			});
			
			mediaPlayer.setDisplay(surfaceHolder);
			// Only the first surface sets the source and prepares; later surfaces reuse the
			// prepared player and only call start.
			if (bFirstCreated)
			{
				mediaPlayer.setDataSource(filepath);
				mediaPlayer.prepare();//缓冲  
			}
			Logger.d("end prepare");
			mediaPlayer.start();//缓冲完成，直接开始播放  
		} catch (IllegalArgumentException e) {  
			NotifyUnity();
			e.printStackTrace();
		} catch (IllegalStateException e) {  
			NotifyUnity();
			e.printStackTrace();
		} catch (IOException e) {  
			NotifyUnity();
			e.printStackTrace();
		}  
	}  

}
