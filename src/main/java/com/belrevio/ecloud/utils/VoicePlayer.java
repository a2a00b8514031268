/*
 * Plays local voice files for chat messages and favorites through one MediaPlayer owned by a
 * single, lazily created instance. play resets the player, opens the attachment file and starts
 * playback, first stopping anything already playing. Completion, player errors and failed starts
 * clear isPlaying and notify a weakly held callback. isPlaySelf lets list items ask whether their
 * own model is the one playing. setVoiceCallback must run before playback ends or fails, because
 * the listeners and error paths dereference the weak reference directly.
 */
package com.belrevio.ecloud.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.belrevio.ecloud.im.collection.ChatFavoriteModel;
import com.belrevio.ecloud.model.ChatContentModel;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class VoicePlayer {
    private MediaPlayer mMediaPlayer = null;

    /**
     * Weak so the process-wide player does not keep the caller alive; once the callback is
     * collected, get() returns null and notifications are skipped.
     */
    private WeakReference<VoiceCallback> voiceCallbackWref = null;
    /**
     * Last model passed to each play overload, compared by the matching isPlaySelf.
     */
    private ChatFavoriteModel contentModel;
    private ChatContentModel contentMode;

    private boolean isPlaying;

    private MediaPlayer.OnCompletionListener audioPlayCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VoiceCallback voiceCallback = voiceCallbackWref.get();
            if (voiceCallback != null) {
                voiceCallback.onPlayCompletion(contentMode);
            }
            isPlaying = false;
        }
    };

    private MediaPlayer.OnErrorListener audioPlayError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
            // Reset returns the player to idle so the next play can configure it again.
            mMediaPlayer.reset();
            VoiceCallback voiceCallback = voiceCallbackWref.get();
            if (voiceCallback != null) {
                voiceCallback.onPlayError(contentMode);
            }
            isPlaying = false;
            // Returning false lets MediaPlayer go on to call the completion listener as well.
            return false;
        }
    };


    private VoicePlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(audioPlayCompletion);
        mMediaPlayer.setOnErrorListener(audioPlayError);
    }

    /**
     * The holder class is loaded on the first call, so the player is created lazily and only once.
     */
    public static synchronized VoicePlayer getInstance() {

        return VoicePlayerHolder.INSTANCE;

    }

    private static class VoicePlayerHolder {

        private static final VoicePlayer INSTANCE = new VoicePlayer();
    }

    /**
     * 声音播放回调
     */
    public interface VoiceCallback {
        void onPlayCompletion(ChatContentModel contentMode);

        void onPlayError(ChatContentModel contentMode);
    }

    /**
     * 设置回调
     */
    public void setVoiceCallback(VoiceCallback callbacl) {
        this.voiceCallbackWref = new WeakReference<>(callbacl);
    }

    public void play(ChatContentModel contentMode, boolean isSpeakerOn) {
        // Stopping first moves the player out of the started state; the reset below then returns
        // it to idle before a new data source is set.
        if (isPlaying) {
            stop();
        }
        FileInputStream fis = null;
        try {
            isPlaying = true;
            this.contentMode = contentMode;
            mMediaPlayer.reset();
            File file = new File(contentMode.getAttachment());
            fis = new FileInputStream(file);
            // The stream type has to be chosen before prepare for it to take effect.
            if (isSpeakerOn) {// 是否用扬声器播放
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {//默认用听筒播放
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
            fis.close();
        } catch (Exception e) {
            // On any failure the stream is closed, the player reset and the callback told, so
            // isPlaying does not stay true for a file that failed to start.
            closeQuietly(fis);
            mMediaPlayer.reset();
            isPlaying = false;
            Log.e("VoicePlayer", "播放音频文件出错", e);
            DBLog.writeLoseMesage("播放音频文件出错");
            VoiceCallback voiceCallback = voiceCallbackWref.get();
            if (voiceCallback != null) {
                voiceCallback.onPlayError(this.contentMode);
            }
        }
    }

    /**
     * Same flow for favorites, reading getFileattachment and keeping the default stream type and
     * volume.
     */
    public void play(ChatFavoriteModel contentMode) {
        if (isPlaying) {
            stop();
        }
        FileInputStream fis = null;
        try {
            isPlaying = true;
            this.contentModel = contentMode;
            mMediaPlayer.reset();
            File file = new File(contentMode.getFileattachment());
            fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            fis.close();
        } catch (Exception e) {
            closeQuietly(fis);
            mMediaPlayer.reset();
            isPlaying = false;
            Log.e("VoicePlayer", "播放音频文件出错", e);
            DBLog.writeLoseMesage("播放音频文件出错");
            VoiceCallback voiceCallback = voiceCallbackWref.get();
            if (voiceCallback != null) {
                voiceCallback.onPlayError(this.contentMode);
            }
        }
    }

    /**
     * mMediaPlayer.stop throws IllegalStateException in states where stopping is not allowed; it
     * is caught here, so callers do not see it.
     */
    public void stop() {
        if (isPlaying) {
            try {
                isPlaying = false;
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否在播放当前消息的声音文件
     */
    public boolean isPlaySelf(ChatContentModel contentMode) {
        // True only while something plays and the last chat model passed to play equals the given
        // one.
        return isPlaying && this.contentMode != null && this.contentMode.equals(contentMode);
    }

    public boolean isPlaySelf(ChatFavoriteModel contentMode) {
        return isPlaying && contentModel != null && contentModel.equals(contentMode);
    }

    private static void closeQuietly(FileInputStream fis) {
        if (fis == null) {
            return;
        }
        try {
            fis.close();
        } catch (Exception e) {
            Log.e("VoicePlayer", "close", e);
        }
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

}
