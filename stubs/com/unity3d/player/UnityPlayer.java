// Stand-in for the Unity engine's player (com.unity3d.player): not the real engine.
package com.unity3d.player;

import android.app.Activity;

/** The Activity Unity runs in; Unity (or whatever plays its part) sets it. */
public class UnityPlayer {
    public static Activity currentActivity;
}
