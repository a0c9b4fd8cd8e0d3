/*
 * Video view built on JZVideoPlayerStandard that plays a single stored URL and reports playback to
 * an optional PlayerListener. The caller stores the URL with setData or setUrl, then calls start
 * to set up and begin playback. The base player's state callbacks update the isPause, isPlaying
 * and isPrepared flags and then notify the listener. pause and continuePlay rely on those flags,
 * because both work by clicking the start button, which toggles playback.
 */
package com.zenvanix.mom.view;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.zenvanix.mom.listener.PlayerListener;

public class MediaPlayerView extends JZVideoPlayerStandard {

    private PlayerListener playerListener;
    private String url;
    /**
     * Starts true, so continuePlay clicks the start button even before anything has played.
     */
    private boolean isPause = true;
    private boolean isPlaying;
    private boolean isPrepared;
    private float playSpeed;

    public MediaPlayerView(Context context) {
        super(context);
        initView();
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Fills the parent with the video image, hides the battery indicator and sets the starting
     * visibility of the control groups.
     */
    private void initView() {
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        batteryLevel.setVisibility(INVISIBLE);
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }


    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayProgress(position, duration);
    }

    /**
     * The start button toggles playback, so the isPlaying check keeps a call made while already
     * paused from resuming it.
     */
    public void pause() {
        if (isPlaying) {
            startButton.performClick();
        }
    }

    public void continuePlay() {
        if (isPause) {
            startButton.performClick();
        }
    }

    /**
     * Zero is ignored. PlaybackParams exists only from API 23, so on older devices the speed is
     * stored but not applied. The cast expects the shared JZMediaManager interface to be a
     * JZMediaSystem that already holds a media player.
     */
    public void setPlaySpeed(float playSpeed) {
        if (playSpeed == 0) {
            return;
        }
        this.playSpeed = playSpeed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams playbackParams = new PlaybackParams();
            playbackParams.setSpeed(playSpeed);
            ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer.setPlaybackParams(playbackParams);
        }
    }

    public void setData(String url) {
        this.url = url;
    }

    /**
     * Uses the URL last stored by setData or setUrl, with an empty title and normal window mode.
     */
    public void start() {
        setUp(url, SCREEN_WINDOW_NORMAL, "");
        startVideo();
    }

    /**
     * Seeks through JZMediaManager's shared media, not through this view instance.
     */
    public void seekTo(long time) {
        JZMediaManager.seekTo(time);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // Only isPrepared is cleared; isPlaying and isPause keep their last values.
        isPrepared = false;
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        isPause = true;
        isPlaying = false;
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayPause();
    }

    @Override
    public void onStatePlaying() {
        // The flags are set before super so that anything run by the base handler already sees the
        // playing state.
        isPause = false;
        isPlaying = true;
        super.onStatePlaying();
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayStart();
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        isPrepared = true;
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayPrepared();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Completion clears isPrepared but leaves isPlaying and isPause as they were.
        isPrepared = false;
        if (playerListener == null) {
            return;
        }
        playerListener.onPlayComplete();
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void release() {
        // Releases every JZ video through the static call, not only this view.
        JZVideoPlayer.releaseAllVideos();
    }

    public void hideStartButton() {
        startButton.setVisibility(GONE);
    }

}
