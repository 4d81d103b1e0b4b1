/*
 * Static pass-through to UnityPlayer.UnitySendMessage: all three arguments go on unchanged, and
 * nothing is checked or returned.
 */
package com.solsario.utilities;

import com.unity3d.player.UnityPlayer;

/**
 * The game's bridge to Unity.
 */
public class DodBaseContext {
    /**
     * Calls method on the Unity game object gameObject with message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
