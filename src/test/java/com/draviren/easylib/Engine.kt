package com.draviren.easylib

import android.os.Looper
import com.draviren.engine.NativeCallbacks
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the engine has received a native call named [name]; returns it. */
fun awaitNative(name: String, timeoutMs: Long = 10_000): NativeCallbacks.Call {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        NativeCallbacks.calls().firstOrNull { it.name == name }?.let { return it }
        check(System.currentTimeMillis() < deadline) { "no $name; got ${NativeCallbacks.calls()}" }
        Thread.sleep(10)
    }
}
