/*
 * Exposes the terminal beeper and playback of audio files bundled in the app's assets as plugin
 * actions, chosen in execute by an exact action string. A beep request reports success at once and
 * drives the beeper on its own thread. The two playback paths share one MediaPlayer and the
 * audioPath field: playAudioSync prepares and starts the player on the calling thread, and
 * playAudio does the same work on a new thread. Both playback paths and stopAudio hold the
 * instance lock while they touch the player. Playback ends either in the completion listener or in
 * stopAudio, and each releases the player and sets the field back to null.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaEntry extends HermesPluginEntry {
    /**
     * Shared player; null until the first playback, reset and reused for each new file, and
     * released and nulled again by the completion listener or stopAudio.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Asset-relative path of the last requested file after the "audio" prefix is added; cleared to
     * empty when playback completes or is stopped.
     */
    public String audioPath = "";
    public MediaEntry() {
        super("cc24531fe7d65a0f1b57a9eb44c8675a", "media", "0.1.0");
    }

    /**
     * Matches the action case-sensitively and never reads service; the wire name "playAudioSyn"
     * routes to playAudioSync, and any other name gets code 8.
     */
    @Override
    public HermesPluginResult execute(String service, String action, JSONArray args,
                                      HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult;
        if(action.equals("beep")) {
            hermesPluginResult = beep(args, callbackContext);
        } else if(action.equals("playAudio")) {
            hermesPluginResult = playAudio(args, callbackContext);
        } else if(action.equals("playAudioSyn")) {
            hermesPluginResult = playAudioSync(args, callbackContext);
        } else if(action.equals("stopAudio")) {
            hermesPluginResult = stopAudio();
        }  else {
            hermesPluginResult = new HermesPluginResult();
            hermesPluginResult.setInnerCode(8);
            hermesPluginResult.setMessage("Command not support");
        }
        return hermesPluginResult;
    }

    /**
     * Reads the mode as an int at index 0; if it is absent or not numeric, code 2 is returned and
     * nothing sounds. Success is set before the beep runs on a new thread, so the caller is not
     * blocked, and exceptions from the beeper call are caught there and never reach the result.
     */
    public final HermesPluginResult beep(JSONArray beepMods, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        final int mode;
        try {
            mode = beepMods.getInt(0);
        } catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }
        hermesPluginResult.setInnerCode(0);
        hermesPluginResult.setMessage("Success");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BeeperModeEnum bme = toBeeperMode(mode);
                try {
                    BaseSystemManager.getInstance().beep(bme);
                } catch (SdkException e ) {

                } catch (CallServiceException e) {

                }
            }
        }).start();
        return hermesPluginResult;
    }

    /**
     * Maps 0 to 4 in order onto the five beeper modes; any other value, for example 7 or -1, falls
     * back to NORMAL, the same as 0.
     */
    public final BeeperModeEnum toBeeperMode(int mode) {
        switch (mode) {
            case 0:
                return BeeperModeEnum.NORMAL;
            case 1:
                return BeeperModeEnum.SUCCESS;
            case 2:
                return BeeperModeEnum.FAIL;
            case 3:
                return BeeperModeEnum.INTERVAL;
            case 4:
                return BeeperModeEnum.ERROR;
            default:
                return BeeperModeEnum.NORMAL;
        }
    }

    /**
     * Holds the same monitor as stopAudio and playAudio's worker, so only one of them changes
     * mediaPlayer at a time. Returns only after prepare has finished and playback has started.
     */
    public final synchronized HermesPluginResult playAudioSync(JSONArray audioPaths, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        if (audioPaths == null) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Fail");
            return hermesPluginResult;
        }
        String filePath;
        try {
            filePath = audioPaths.getString(0);
            audioPath = filePath;
            if (filePath == null || filePath.isEmpty()){
                hermesPluginResult.setInnerCode(2);
                hermesPluginResult.setMessage("Fail");
                return hermesPluginResult;
            } else {
                // Both path forms resolve to the same asset: "/beep.mp3" becomes "audio/beep.mp3",
                // and "beep.mp3" also becomes "audio/beep.mp3".
                if (audioPath.startsWith("/")){
                    audioPath = "audio" + audioPath;
                } else {
                    audioPath = "audio/" + audioPath;
                }
            }

            // The result is already 0 here; exceptions thrown later while opening or playing the
            // asset are only logged and leave it unchanged.
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
        } catch (JSONException e) {
            e.printStackTrace();
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Fail");
            return hermesPluginResult;
        }
        try {
            // openFd returns a descriptor into the packaged file together with a start offset and
            // a length, which is why setDataSource below is given all three.
            AssetFileDescriptor afd = callbackContext.getActivity().getResources().getAssets().openFd(audioPath);
            // reset returns an existing player to its idle state so that a new data source can be
            // set; a new player is created only when none exists.
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            // When the file finishes, the player is torn down and the field nulled, so the next
            // call builds a fresh player and a later stopAudio returns code 1.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    audioPath = "";
                }
            });
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } finally {
                afd.close();
            }
            return hermesPluginResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hermesPluginResult;
    }

    /**
     * Returns code 1 when there is no player, that is when nothing was started or playback already
     * completed or was stopped.
     */
    public final synchronized HermesPluginResult stopAudio() {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        if (mediaPlayer == null) {
            hermesPluginResult.setInnerCode(1);
            hermesPluginResult.setMessage("Sdk Exception");
            return hermesPluginResult;
        }
        try {
            // stop throws IllegalStateException when the player is in a state that does not allow
            // it; the exception is caught so that reset and release below still run.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        // Nulling the field makes the next playback create a new player rather than use a released
        // one.
        mediaPlayer = null;
        audioPath = "";
        hermesPluginResult.setInnerCode(0);
        hermesPluginResult.setMessage("Success");
        return hermesPluginResult;
    }

    /**
     * Checks the argument and builds the asset path on the calling thread, returns Success at
     * once, and prepares and plays the file on a new thread.
     */
    public final HermesPluginResult playAudio(JSONArray audioPaths, final HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        if (audioPaths == null) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Fail");
            return hermesPluginResult;
        }
        final String[] filePath = new String[1];
        try {
            filePath[0] = audioPaths.getString(0);
            audioPath = filePath[0];
            if (filePath[0] == null || filePath[0].isEmpty()) {
                hermesPluginResult.setInnerCode(2);
                hermesPluginResult.setMessage("Fail");
                return hermesPluginResult;
            } else {
                if (audioPath.startsWith("/")){
                    audioPath = "audio" + audioPath;
                } else {
                    audioPath = "audio/" + audioPath;
                }
            }

            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
        } catch (JSONException e) {
            e.printStackTrace();
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Fail");
            return hermesPluginResult;

        }
        // Copies the resolved path into a final local, so the worker plays this call's file even
        // if another call changes audioPath before the thread runs.
        final String path = audioPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks the instance, so a concurrent stopAudio or playAudioSync waits until this
                // player has started.
                synchronized (MediaEntry.this) {
                    try {
                        AssetFileDescriptor afd = callbackContext.getActivity().getResources().getAssets().openFd(path);
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        } else {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                audioPath = "";
                            }
                        });
                        try {
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } finally {
                            afd.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return hermesPluginResult;

    }
}
