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

/** Runs the main looper until [task] has finished (its result or its cancellation delivered); returns it. */
fun <T : android.os.AsyncTask<*, *, *>> T.awaitDone(timeoutMs: Long = 10_000): T {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (status != android.os.AsyncTask.Status.FINISHED) {
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < deadline) { "task not finished" }
        Thread.sleep(10)
    }
    return this
}
