/*
 * Java facade over player and utility cores backed by native libraries. Each method forwards to
 * one call on the playercore or utilmisc singleton. A caller creates the player on a Surface,
 * starts one of the live, flv or nvr sources, and later stops and destroys it. invokeMethod is
 * static, so it can be called without an instance, and it forwards events to the last registered
 * OnMethodCallback.
 */
package com.ds.openApi;

import android.view.Surface;

import com.ds.xhome.playercore;
import com.privedex.utilmisc;

public class DsApi {

	static{
		// Runs once when the class initialises, so the libraries are loaded before any instance
		// field initialiser obtains the cores.
		System.loadLibrary("nac");
		System.loadLibrary("audiotext");   
		System.loadLibrary("xdecoder");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("voicedsp");
		System.loadLibrary("dsplayercore");
		System.loadLibrary("xhome_misc");
	}
	
	playercore    core = playercore.getInstance();
	utilmisc      utilMisc=utilmisc.getInstance();
    
    static DsApi dsApi=null;
    public static DsApi getInstance()
    {
    	if ( dsApi == null )
    		dsApi = new DsApi();
    	
    	return dsApi;
    }
    
    
	public int createPlayerSurface(Surface surface,String libdir,String confdir)
	{
		// createPlayerSurface and changePlayerSurface pass the same fixed size and zero arguments.
		return core.create(surface,libdir,320,240,0,0,confdir); 
	}
   
	
	public void startPlayerLive(String PlayIp,int PlayPort,String pid,String is2G)
	{
	     // is2G sits directly before pid= in the query string, so it must be empty or end with its
	     // own separator.
	     core.start("xudp",PlayIp,PlayPort,"http://"+PlayIp+":"+PlayPort+"/xhome_live/?"+is2G+"pid="+pid,0);	
	}
	
	public void startPlayerFlv(String PlayIp,int PlayPort,String dsid)
	{
	     core.start("flv",PlayIp,PlayPort,"/webservice/oss?func=get_storage_object_flv&uri="+dsid,0);		
	}
	
	public void startPlayerRecoud(String PlayIp,int PlayPort,String nvrpar)
	{
		core.start("nvr",PlayIp,PlayPort,nvrpar,0);
	}
	
	public void stopPlayer()
	{
		core.stop();
	}
	
	public void destoryPlayer( )
	{
		core.destory();
	}
	
	public void changePlayerSurface(Surface surface)
	{
		core.changeshowsize(surface,320,240,0,0);		
	}
	
	public void createAudio()
	{
		 core.createaudiotext();
	}
	
	public void destoryAudio()
	{
		core.destoryaudiotext();
	}
	
	/**
	 * Static, so one registration is shared by all instances and replaced by each
	 * setOnMethodCallback call.
	 */
	public static OnMethodCallback mCallback;
	

	public interface OnMethodCallback {
	    void doMethod(int messageid,int value0,int value1);
	}
	

	public void setOnMethodCallback(OnMethodCallback callback) {
	    mCallback = callback;
	}
	
	
	public static void invokeMethod(int messageid,int value0,int value1){
        // Events that arrive before a callback is registered are dropped.
        if(mCallback != null){
            mCallback.doMethod(messageid,value0,value1);
        }
    }
	
	
	
	public long getTimet()
	{
		return core.getcurrenttimestamp();		
	}
	
	
	public void moveVideo(int xval,int yval)
	{
		core.changevideopos(xval,yval);
	}
	
	public void changeZoom(int zoom,int jump)
	{
		core.changevideozoomwithpos(1, zoom, jump);
	}
	
	
	
	public int send_wifi_am(String bssid,String password)
	{
		return core.sendapinfoam(bssid,password);
	}
	
	
	public int send_wifi_ap(String bssid,String password)
	{
		return core.sendapinfo(bssid, password,0,0);		
	}
	
	
	public int send_bind_am(String bindid)
	{
		return core.sendbindidam(bindid);		
	}
	
	
	public int send_bind_ap(String bindid)
	{
		return core.sendbindid(bindid);		
	}
	
	
   public String getNvrPlayerPar(String username,String password,String devid,long timet)
   {
	   // Values are joined as key=value pairs separated by | and inserted as given, then passed
	   // with code 9998; getNvrInfoPar builds the same string without timet and uses 9999.
	   return utilMisc.MakeInfo(9998,"username="+username+"|password="+password+"|devid="+devid+"|timet="+timet);
   }


   public String getNvrInfoPar(String username,String password,String devid)
   {
	   return utilMisc.MakeInfo(9999,"username="+username+"|password="+password+"|devid="+devid);
   }
}
