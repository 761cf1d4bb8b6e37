// Part of the live-streaming stand-in: the live "cloud" kept in this process. A TXLivePusher
// that pushes registers its stream under the stream name (last path segment of the push URL,
// query and extension dropped); a TXLivePlayer whose play URL names the same stream joins it,
// receives the pusher's messages, and hears the end when the pusher stops. A run or a test
// empties it with reset(), as IMCloud.reset() empties the IM cloud.
package com.tencent.rtmp;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveStreams {

    /** Event code of a message the pusher sent along the stream (the app reads it as 2012). */
    static final int PLAY_EVT_GET_MESSAGE = 2012;

    private static final Map<String, TXLivePusher> sPushing = new HashMap<>();
    private static final Map<String, List<TXLivePlayer>> sPlayers = new HashMap<>();

    /** The stream name a URL points at, or null when it names none. */
    static String streamName(String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url.trim()).getPath();
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.length() == 0 ? null : name;
    }

    /** Ends every stream: nobody pushes or plays any more. */
    public static synchronized void reset() {
        sPushing.clear();
        sPlayers.clear();
    }

    static synchronized void startPush(String name, TXLivePusher pusher) {
        sPushing.put(name, pusher);
    }

    static synchronized void stopPush(String name, TXLivePusher pusher) {
        if (sPushing.get(name) != pusher) {
            return;
        }
        sPushing.remove(name);
        List<TXLivePlayer> players = sPlayers.remove(name);
        if (players != null) {
            for (TXLivePlayer player : players) {
                player.onStreamEnded();
            }
        }
    }

    /** Joins the player to a stream being pushed; false when nobody pushes that stream. */
    static synchronized boolean join(String name, TXLivePlayer player) {
        if (!sPushing.containsKey(name)) {
            return false;
        }
        List<TXLivePlayer> players = sPlayers.get(name);
        if (players == null) {
            players = new ArrayList<>();
            sPlayers.put(name, players);
        }
        if (!players.contains(player)) {
            players.add(player);
        }
        return true;
    }

    static synchronized void leave(String name, TXLivePlayer player) {
        List<TXLivePlayer> players = sPlayers.get(name);
        if (players != null) {
            players.remove(player);
        }
    }

    /** Hands a message to every player of the stream; false when the pusher isn't pushing it. */
    static synchronized boolean send(String name, TXLivePusher pusher, byte[] msg) {
        if (sPushing.get(name) != pusher) {
            return false;
        }
        List<TXLivePlayer> players = sPlayers.get(name);
        if (players != null) {
            for (TXLivePlayer player : players) {
                player.onStreamMessage(msg);
            }
        }
        return true;
    }

    static Bundle eventParam(String msg) {
        Bundle param = new Bundle();
        param.putString("EVT_MSG", msg);
        return param;
    }

    /** Listeners hear from the SDK on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
