// Stand-in for the Unity engine's player, which hosts the game and is not part of this project.
package com.unity3d.player;

public class UnityPlayer {
    /**
     * Prints each message the game object receives, so a run shows what the game gets.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only prints, unlike Unity's UnitySendMessage, which calls the named method on that game
        // object's scripts.
        System.out.println(gameObject + "." + method + " " + message);
    }
}
