/*
 * Single shared player for broadcast voice attachments. play() loads the file named by the model's
 * attachment path into one reused MediaPlayer. The completion and error listeners clear isPlaying
 * and report the model back through the registered VoiceCallback. isPlaying and contentMode hold
 * the state that isPlaySelf reads to tell whether a given model is the one now playing.
 */
package com.belrevio.ecloud.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.belrevio.ecloud.model.BroadcastContentModel;

import java.io.File;
import java.io.FileInputStream;

public class BroadcastVoicePlayer {

    private MediaPlayer mMediaPlayer = null;

    private BroadcastContentModel contentMode;

    private boolean isPlaying;

    private VoiceCallback voiceCallback = null;

    private BroadcastVoicePlayer() {
        mMediaPlayer = new MediaPlayer();
        // Instance field initializers run before the constructor body, so both listener fields
        // already hold their objects here.
        mMediaPlayer.setOnCompletionListener(audioPlayCompletion);
        mMediaPlayer.setOnErrorListener(audioPlayError);
    }

    public static synchronized BroadcastVoicePlayer getInstance() {
        return VoicePlayerHolder.INSTANCE;
    }

    /**
     * Both listeners call voiceCallback without a null check, so setVoiceCallback must be called
     * before any playback finishes or fails.
     */
    private MediaPlayer.OnCompletionListener audioPlayCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            voiceCallback.onPlayCompletion(contentMode);
            isPlaying = false;
        }
    };

    private MediaPlayer.OnErrorListener audioPlayError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int i, int i1) {
            mMediaPlayer.reset();
            voiceCallback.onPlayError(contentMode);
            isPlaying = false;
            return false;
        }
    };

    /**
     * 设置回调
     */
    public void setVoiceCallback(VoiceCallback callbacl) {
        this.voiceCallback = callbacl;
    }

    /**
     * Any current playback is stopped first. contentMode is stored before loading, so an error
     * reports the model that was requested. prepare() is synchronous, so this call blocks until
     * the file is ready. On any exception the stream is closed, the player is reset and
     * onPlayError fires.
     */
    public void play(BroadcastContentModel contentMode) {
        if (isPlaying) {
            stop();
        }
        FileInputStream fis = null;
        try {
            isPlaying = true;
            this.contentMode = contentMode;
            // A reset is needed before setDataSource, because the player may be in the stopped,
            // completed or error state from an earlier play.
            mMediaPlayer.reset();
            File file = new File(contentMode.getAttachment());
            fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            fis.close();
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            mMediaPlayer.reset();
            isPlaying = false;
            Log.e("VoicePlayer", "播放音频文件出错", e);
            voiceCallback.onPlayError(this.contentMode);
        }
    }

    /**
     * isPlaying is cleared before stop(), so the flag stays false even if the player rejects stop
     * in its current state.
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
     * The isPlaying check runs first, so equals on the stored model is reached only while a
     * playback started by play() is active.
     */
    public boolean isPlaySelf(BroadcastContentModel contentMode) {
        if (this.isPlaying && this.contentMode.equals(contentMode)) {
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * The holder class is loaded, and the single instance built, only on the first getInstance
     * call.
     */
    private static class VoicePlayerHolder {
        private final static BroadcastVoicePlayer INSTANCE = new BroadcastVoicePlayer();
    }

    public interface VoiceCallback {
        void onPlayCompletion(BroadcastContentModel contentModel);

        void onPlayError(BroadcastContentModel contentModel);
    }
}
