/*
 * Helpers that size, build and tear down a streaming 16-bit PCM AudioTrack for speech content with
 * media usage.
 */
package com.jd.fs.app.idoga.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.Nullable;

public final class FsPcmAudioTrackUtil {

    /**
     * Takes the platform minimum for 16-bit PCM and raises it to a floor of 2048 bytes: a minimum
     * of 1280 becomes 2048, 4096 stays 4096, and a negative error code from getMinBufferSize also
     * gives 2048.
     */
    public static int computeBufferSize(int sampleRate, int channelMask) {
        int minBufferSize = AudioTrack.getMinBufferSize(
                sampleRate,
                channelMask,
                AudioFormat.ENCODING_PCM_16BIT
        );
        return Math.max(minBufferSize, 2048);
    }

    public static int channelMaskFor(int channelCount) {
        // Any count above one maps to stereo; one, zero or negative counts fall back to mono.
        return channelCount > 1
                ? AudioFormat.CHANNEL_OUT_STEREO
                : AudioFormat.CHANNEL_OUT_MONO;
    }

    public static AudioTrack createAudioTrack(int sampleRate, int channelMask, int bufferSize) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(channelMask)
                .build();
        // Stream mode means callers feed data through repeated write calls, and each track gets a
        // newly generated audio session id.
        return new AudioTrack(
                audioAttributes,
                audioFormat,
                bufferSize,
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE
        );
    }

    public static void releaseTrack(@Nullable AudioTrack audioTrack) {
        if (audioTrack == null) {
            return;
        }
        // Each step has its own guard, so a throw from an earlier step, such as on a track that
        // never initialized, does not skip release.
        try {
            audioTrack.pause();
        } catch (Throwable ignore) {
        }
        try {
            audioTrack.flush();
        } catch (Throwable ignore) {
        }
        try {
            audioTrack.stop();
        } catch (Throwable ignore) {
        }
        try {
            audioTrack.release();
        } catch (Throwable ignore) {
        }
    }
}
