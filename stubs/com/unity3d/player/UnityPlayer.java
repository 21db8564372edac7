// Stand-in for the Unity engine's UnityPlayer: a message to a game object is logged as obj.method(msg) under the tag Unity.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
