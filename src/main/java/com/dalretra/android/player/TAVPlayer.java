/*
 * Runs media playback through one of two engines: the inherited player object, or an Android
 * MediaPlayer created here, chosen by setPlayerID. Every public call checks mPlayWithTMPCPlayer
 * and either forwards to player or drives mMediaPlayer directly. On the MediaPlayer path this
 * object also keeps the inherited state, isStarted and listener fields up to date itself. This
 * object is registered as every MediaPlayer callback and turns those callbacks into state changes
 * and calls on the caller's listeners. The expected order is setPlayerID, createPlayer,
 * setDataSource and setDisplay, then start; preparation runs asynchronously, and playback begins
 * in onPrepared, or in onSeekComplete when a start position was requested.
 */
package com.dalretra.android.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Implements every MediaPlayer listener interface so that one instance receives all of
 * mMediaPlayer's events.
 */
public class TAVPlayer extends TMPCPlayer implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
MediaPlayer.OnErrorListener{
    private static final String TAG = "TAVPlayer";
    /**
     * Created by createPlayer and released and set to null by release on either path; every
     * MediaPlayer-path method dereferences it.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Starts false, so the MediaPlayer path is used unless setPlayerID(0) is called.
     */
    boolean mPlayWithTMPCPlayer = false;//either TMPCPlayer or MediaPlayer it uses
    /**
     * Set true only in onPrepared and reset in stop; start uses it to decide between starting
     * playback now and preparing first.
     */
    private boolean mIsPrepared = false;
    /**
     * Pending start position in ms. While it is above 0, onPrepared seeks instead of starting, and
     * onSeekComplete starts playback and clears it back to 0.
     */
    private int mSeekPos = 0;

    /**
     * Only id 0 selects the forwarding path; any other value, such as 1 or -1, selects
     * MediaPlayer. Each method reads the flag when it is called, so it must be set before the data
     * source is given.
     */
    public void setPlayerID(int playerID){
        if(playerID == 0){
            mPlayWithTMPCPlayer = true;
        }else{
            mPlayWithTMPCPlayer = false;
        }
    }
    /**
     * Builds the MediaPlayer whatever the flag says and registers the listeners before any
     * preparation, so onPrepared and the other callbacks cannot be missed; super.initPlayer then
     * runs.
     */
    public void createPlayer(){
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        registerListeners();
        super.initPlayer();
    }

    private void registerListeners() {
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
    }

    @Override
    public void start() throws OperationException {
        Log.i(TAG, "start called!");
        isStarted = true;
        if(mPlayWithTMPCPlayer){
            player.start();
        }else{
            if(mIsPrepared){
                startVideoPlayback();
            }else{
                changeState(2);
                prepareAsync();
            }

        }
    }

    @Override
    public void start(int startPos) throws OperationException {
        Log.i(TAG, "start "+startPos);
        if(mPlayWithTMPCPlayer){
            player.start(startPos);
        }else{
            if(mIsPrepared){
                mSeekPos = startPos;
                mMediaPlayer.seekTo(startPos);
            }else{
                // playback begins once the seek after preparation completes
                mSeekPos = startPos;
                mMediaPlayer.prepareAsync();
            }
            isStarted = true;
        }
    }

    /**
     * On the forwarding path this reads the other player's isStarted field rather than this
     * object's own.
     */
    public boolean isStated(){
        return mPlayWithTMPCPlayer ? player.isStarted : isStarted;
    }

    @Override
    public void pause() throws OperationException {
        Log.i(TAG, "pause called!");
        if(mPlayWithTMPCPlayer){
            player.pause();
        }else{
            changeState(4);
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int msec, int seekToKeyframe) throws OperationException {
        Log.i(TAG, "seekTo msec="+msec);
        if(mPlayWithTMPCPlayer){
            player.seekTo(msec, seekToKeyframe);
        }else{
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void stop() throws OperationException {
        Log.i(TAG, "stop called!");
        if(mPlayWithTMPCPlayer){
            player.stop();
        }else{
            changeState(1);
            mMediaPlayer.stop();
            mIsPrepared = false;
        }
    }

    @Override
    public void StartRecord(String fileName, int value) {
        if(mPlayWithTMPCPlayer){
            player.StartRecord(fileName, value);
        }else{
            Log.w(TAG, "StartRecord is not supported!");
        }
    }

    @Override
    public void StopRecord() {
        if(mPlayWithTMPCPlayer){
            player.StopRecord();
        }else{
            Log.w(TAG, "StopRecord is not supported!");
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release called!");
        if(mPlayWithTMPCPlayer){
            player.release();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }else{
            changeState(0);
            Log.i(TAG, "mMediaPlayer release start!");
            mMediaPlayer.release();
            Log.i(TAG, "mMediaPlayer release end!");
            mMediaPlayer = null;
        }
    }

    @Override
    public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException {
        Log.i(TAG, "setDataSource path="+path);
        if(mPlayWithTMPCPlayer){
            player.setDataSource(path);
        }else{
            mMediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if(mPlayWithTMPCPlayer){
            player.setDisplay(holder);
        }else{
            mMediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Shared by start, onPrepared and onSeekComplete. It sets state 6, starts playback and reports
     * buffering complete, which closes the onBufferingBegin sent from onVideoSizeChanged.
     */
    private void startVideoPlayback() {
        Log.i(TAG, "startVideoPlayback called!");
        changeState(6);
        mMediaPlayer.start();
        //notify buffering complete
        if(mOnBufferingUpdateListener != null){
            mOnBufferingUpdateListener.onBufferingComplete(this);
        }
    }

    @Override
    public void set_BufferTime(int ms) {
        if (mPlayWithTMPCPlayer) {
            player.set_BufferTime(ms);
        }
    }

    @Override
    public void set_LinkType(int type) {
        if (mPlayWithTMPCPlayer) {
            player.set_LinkType(type);
        }
    }

    @Override
    public void set_moniter(int moniter) {
        if (mPlayWithTMPCPlayer) {
            player.set_moniter(moniter);
        }
        else
        {
            Log.w(TAG, "set_moniter is not supported!");
        }
    }

    @Override
    public void set_BufferMode(int mode) {
        if (mPlayWithTMPCPlayer) {
            player.set_BufferMode(mode);
        }
        else
        {
            Log.w(TAG, "set_BufferMode is not supported!");
        }
    }

    @Override
    public void disableHardwareCodec(int isDisabled) {
        if (mPlayWithTMPCPlayer) {
            player.disableHardwareCodec(isDisabled);
        }
        else
        {
            Log.w(TAG, "disableHardwareCodec is not supported");
        }
    }

    @Override
    public void EnableAccelerateVideoRender(int isEnabled) {
        if (mPlayWithTMPCPlayer) {
            player.EnableAccelerateVideoRender(isEnabled);
        }
    }

    @Override
    public void setSeekMode(int mode) {
        if (mPlayWithTMPCPlayer) {
            player.setSeekMode(mode);
        }
    }

    @Override
    public void DisableHttpRangeField(boolean isDisable) {
        if (mPlayWithTMPCPlayer) {
            player.DisableHttpRangeField(isDisable);
        }
        else
        {
            Log.w(TAG, "DisableHttpRangeField is not supported!");
        }
    }

    @Override
    public void SetInstantMode(boolean mode, int link_type) {
        if (mPlayWithTMPCPlayer) {
            player.SetInstantMode(mode, link_type);
        }
        else
        {
            Log.w(TAG, "SetInstantMode is not supported!");
        }
    }

    @Override
    public void SetShouldBufferTime(int ms) {
        if (mPlayWithTMPCPlayer) {
            player.SetShouldBufferTime(ms);
        }
    }

    @Override
    public String getProgramsTag() {
        if (mPlayWithTMPCPlayer) {
            return player.getProgramsTag();
        }
        else
        {
            return null;
        }
    }

    @Override
    public int getProgramNum() {
        if (mPlayWithTMPCPlayer) {
            return player.getProgramNum();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int getCurProgramNum() {
        if (mPlayWithTMPCPlayer) {
            return player.getCurProgramNum();
        }
        else
        {
            Log.w(TAG, "getCurProgramNum is not supported!");
            return 0;
        }
    }

    @Override
    public void setCurProgramNum(int programNum) {
        if (mPlayWithTMPCPlayer) {
            player.setCurProgramNum(programNum);
        }
        else
        {
            Log.w(TAG, "setCurProgramNum is not supported!");
        }
    }

    @Override
    public int getNetworkTraffic() {
        if (mPlayWithTMPCPlayer) {
            return player.getNetworkTraffic();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int getNetworkSpeed() {
        if (mPlayWithTMPCPlayer) {
            return player.getNetworkSpeed();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public void ClearVideoSurface() {
    }

    @Override
    public boolean isSeekable() {
        if (mPlayWithTMPCPlayer) {
            return player.isSeekable();
        }
        else
        {
            return getDuration() > 0;
        }
    }

    @Override
    public short[] getPsdInfo() {
        if (mPlayWithTMPCPlayer) {
            return player.getPsdInfo();
        }
        else
        {
            short [] psd = new short [10];
            psd [1] = 1;
            psd [2] = 2;
            psd [3] = 3;
            psd [4] = 4;
            psd [5] = 5;
            psd [6] = 6;
            psd [7] = 7;
            psd [8] = 8;
            psd [9] = 9;
            return psd;
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        if (mPlayWithTMPCPlayer) {
            return player.getMediaInfo();
        }
        else
        {
            return mediaState;
        }
    }

    @Override
    public int getTPlayerState() {
        if (mPlayWithTMPCPlayer) {
            return player.getTPlayerState();
        }
        else
        {
            return state;
        }
    }

    @Override
    public boolean isPausable() {
        if (mPlayWithTMPCPlayer) {
            return player.isPausable();
        }
        else
        {
            return getDuration() > 0;
        }

    }

    @Override
    public int getCurrentPosition() {
        if (mPlayWithTMPCPlayer) {
            return player.getCurrentPosition();
        }
        else
        {
            return mMediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public int getAlreadyBufferTime() {
        if (mPlayWithTMPCPlayer) {
            return player.getAlreadyBufferTime();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (mPlayWithTMPCPlayer) {
            return player.getDuration();
        }
        else
        {
            if (state<3){return 0;}
            return mMediaPlayer.getDuration();
        }
    }

    @Override
    public int getVideoHeight() {
        if (mPlayWithTMPCPlayer) {
            return player.getVideoHeight();
        }
        else
        {
            return mMediaPlayer.getVideoHeight();
        }
    }

    @Override
    public int getVideoWidth() {
        if (mPlayWithTMPCPlayer) {
            return player.getVideoWidth();
        }
        else
        {
            return mMediaPlayer.getVideoWidth();
        }
    }

    @Override
    public boolean isLooping() {
        if (mPlayWithTMPCPlayer) {
            return player.isLooping();
        }
        else
        {
            return mMediaPlayer.isLooping();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayWithTMPCPlayer) {
            return player.isPlaying();
        }
        else
        {
            return mMediaPlayer.isPlaying();
        }
    }

    @Override
    public int State() {
        if (mPlayWithTMPCPlayer) {
            return player.State();
        }
        else
        {
            return state;
        }
    }

    @Override
    public void prepare() {
        Log.i(TAG, "prepare called!");
        if (mPlayWithTMPCPlayer) {
            player.prepare();
        }
        else
        {
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync called!");
        if (mPlayWithTMPCPlayer) {
            player.prepareAsync();
        }
        else
        {
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public void SetDisplayOutside(boolean javaDis) {
        if (mPlayWithTMPCPlayer) {
            player.SetDisplayOutside(javaDis);
        }
        else
        {
            Log.w(TAG, "SetDisplayOutside not supported!");
        }
    }

    @Override
    public void SetPsdNum(int band_num) {
        if (mPlayWithTMPCPlayer) {
            player.SetPsdNum(band_num);
        }
        else
        {
            Log.w(TAG, "SetPsdNum not supported!");
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if(mPlayWithTMPCPlayer){
            player.setLooping(looping);
        }else{
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if(mPlayWithTMPCPlayer){
            player.setScreenOnWhilePlaying(screenOn);
        }else{
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnBufferingUpdateListener(listener);
        }else{
            mOnBufferingUpdateListener = listener;
        }
    }

    @Override
    public void setOnCurrentPositionListener(OnCurrentPositionListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnCurrentPositionListener(listener);
        }else{
            mOnCurrentPositionListener = listener;
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnCompletionListener(listener);
        }else{
            mOnCompletionListener = listener;
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnErrorListener(listener);
        }else{
            mOnErrorListener = listener;
        }
    }

    @Override
    public void setOnRecodeListener(OnRecodeListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnRecodeListener(listener);
        }else{
            mOnRecodeListener = listener;
        }

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if(mPlayWithTMPCPlayer){
            player.setOnVideoSizeChangedListener(listener);
        }else{
            mOnVideoSizeChangedListener = listener;
        }
    }

    @Override
    public int getRawPicture888(int[] buffer) {
        if(mPlayWithTMPCPlayer){
            return player.getRawPicture888(buffer);
        }else{
            Log.w(TAG, "getRawPicture888 is not supported!");
            return -1;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: what="+what+" extra="+extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN: {
                Log.e(TAG, "MEDIA_INFO_UNKNOWN");
                if(mOnErrorListener != null){
                    mOnErrorListener.onError(player, 23, extra);
                }
                break;
            }
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
                Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                Log.i(TAG, "w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
                if(mOnBufferingUpdateListener != null && state>=3){
                    mOnBufferingUpdateListener.onBufferingBegin(this);
                    changeState(5);
                }
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                if(mOnBufferingUpdateListener != null && state>=3){
                    mOnBufferingUpdateListener.onBufferingComplete(this);
                }
                changeState(6);
                break;
            }
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
                Log.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            }
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
                Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            }
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            }
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");
        if(mOnSeekCompleteListener != null){
            mOnSeekCompleteListener.onSeekComplete(this);
        }
        if(mSeekPos>0){
            startVideoPlayback();
            mSeekPos = 0;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width="+width+" height="+height);
        if(width==0 || height==0) {
            Log.e(TAG, "invalid video width("+width+") or height("+height+")");
            return;
        }
        if(state<3){
            changeState(3);
            if(mOnBufferingUpdateListener != null){
                mOnBufferingUpdateListener.onBufferingBegin(this);
            }
        }
        if(mOnVideoSizeChangedListener != null){
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "onPrepared called!");
        mIsPrepared = true;
        if(state<3){
            Log.i(TAG, "onPrepared w="+mMediaPlayer.getVideoWidth()+" h="+mMediaPlayer.getVideoHeight());
        }
        if(mSeekPos>0){
            try {
                seekTo(mSeekPos, 0);
            } catch (OperationException e) {
                e.printStackTrace();
            }
        }else{
            startVideoPlayback();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called!");

        isStarted = false;
        changeState(1);
        if(mOnCompletionListener != null){
            mOnCompletionListener.onCompletion(this);
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: what="+what+" extra="+extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:{
                Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
                if(mOnErrorListener != null){
                    mOnErrorListener.onError(this, 8, extra);
                    return true;
                }
                break;
            }
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:{
                Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                if(mOnErrorListener != null){
                    mOnErrorListener.onError(this, 27, extra);
                    return true;
                }
                break;
            }
        }
        return false;
    }

}
