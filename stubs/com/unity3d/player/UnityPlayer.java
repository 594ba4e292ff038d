/*
 * Stand-in for the Unity engine's UnityPlayer, which the game brings. It does not rebuild Unity: it logs what
 * the game object would receive, under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
