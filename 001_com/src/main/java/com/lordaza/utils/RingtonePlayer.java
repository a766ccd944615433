/*
 * Plays a ringtone through one shared static MediaPlayer and restores the stream volume
 * afterwards. playDefaultRingtone picks a sound URI and calls play, which raises the stream to its
 * maximum and remembers the old level in savedVolume. stopRingtone puts that level back and
 * releases the player. Because all state is static, a new play replaces any current player.
 */
package com.lordaza.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.IOException;

public class RingtonePlayer
{
    private static final String tag = RingtonePlayer.class.getName();

    private static MediaPlayer player;
    /**
     * -1 means no volume is saved; any other value is the level stopRingtone restores.
     */
    private static int savedVolume = -1;
    private static int streamType;


    public static void playDefaultRingtone(@NonNull Context context, int ringtonePreferenceKey)
    {
        // Falls back from the given preference to the default alarm, then notification, then
        // ringtone URI, taking the first that is not null.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtonePreferenceKey);
        if (uri == null)
        {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (uri == null)
            {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (uri == null) uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        // Always plays on the music stream at full volume, looping until stopRingtone is called.
        if (uri != null) play(context, uri, AudioManager.STREAM_MUSIC, true, false);
        else Logger2.logError(tag, "uri is NULL", true);
    }



    public static boolean isPlaying()
    {
        try
        {
            return player != null && player.isPlaying();
        }
        catch (IllegalStateException e)
        {
            Logger2.logException(tag, e, true);
        }
        return false;
    }


    public static void stopRingtone(@NonNull Context context)
    {
        // The volume is restored only once, since savedVolume goes back to -1.
        if (savedVolume != -1)
        {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(streamType, savedVolume, 0);
            savedVolume = -1;
        }

        if (player != null)
        {
            player.stop();
            player.release();
            player = null;
        }
    }


    private static void play(@NonNull final Context context, @NonNull Uri uri, int stream, boolean maximizeVolume, final boolean stopWhenCompleted)
    {
        streamType = stream;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The previous player is released so only one plays at a time; its saved volume is kept.
        if (player != null) player.release();
        player = new MediaPlayer();
        try
        {
            player.setDataSource(context, uri);
            player.setAudioStreamType(stream);
            player.prepare();
            // stop leaves the player in the stopped state, which is why prepare is called again
            // before start.
            player.stop();
            if (stopWhenCompleted)
            {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        stopRingtone(context);
                    }
                });
            }

            // remember original volume to reset it eventually
            if (savedVolume == -1 && maximizeVolume)
            {
                // Saves only when nothing is saved yet, so a second play before stopRingtone keeps
                // the original level rather than the raised one.
                savedVolume = audio.getStreamVolume(streamType);
                audio.setStreamVolume(streamType, audio.getStreamMaxVolume(streamType), 0);
            }

            player.prepare();
            player.setLooping(!stopWhenCompleted);
            player.start();
        }
        catch (IOException e)
        {
            // The player is dropped, but a volume already raised stays raised until stopRingtone
            // restores it.
            Logger2.logException(tag, e, true);
            player.release();
            player = null;
        }
    }
}
