// Stand-in for the C++ game engine's JNI side: Robolectric shadows that record each native callback.
package com.draviren.engine;

import com.draviren.analytics.SuperSonicAdHelper;
import com.draviren.easylib.modules.UtilHelper;
import com.draviren.easylib.modules.WebViewHelper;
import com.draviren.easylib.network.ELJNetworkHelper;
import com.draviren.easylib.network.JsonDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's receiving end of the Java side's static native methods. Each shadow class below
 * is listed in robolectric.properties; its methods append the call to {@link #calls()}, on
 * whichever thread the Java side calls from.
 */
public final class NativeCallbacks {
    /** One native call: the method's name and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            List<String> shown = new ArrayList<>();
            for (Object arg : args) {
                // Arrays show only their length, so a two-argument fetch prints as
                // onNativeFetchSuccess(byte[512], 3).
                if (arg instanceof byte[]) shown.add("byte[" + ((byte[]) arg).length + "]");
                else if (arg instanceof int[]) shown.add("int[" + ((int[]) arg).length + "]");
                else if (arg instanceof String) shown.add("\"" + ((String) arg).replace("\n", "\\n") + "\"");
                else shown.add(String.valueOf(arg));
            }
            return name + "(" + String.join(", ", shown) + ")";
        }
    }

    /**
     * Copy-on-write, so callbacks that arrive from worker threads can append while a test
     * iterates; each append copies the whole list.
     */
    private static final List<Call> calls = new CopyOnWriteArrayList<>();

    /** The calls so far, oldest first; tests clear it between jobs. */
    public static List<Call> calls() {
        return calls;
    }

    static void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    /**
     * Each method replaces a native one: the call is only recorded, and no engine code runs.
     */
    @Implements(UtilHelper.class)
    public static class UtilHelperNatives {
        @Implementation
        protected static void nativeFbUserName(int[] colorData, int length, int width, int height, String userName, int playerIndex, String picturePath) {
            record("nativeFbUserName", colorData, length, width, height, userName, playerIndex, picturePath);
        }

        @Implementation
        protected static void emailSendOperationCallBack(boolean status, boolean isScreenShot) {
            record("emailSendOperationCallBack", status, isScreenShot);
        }
    }

    @Implements(WebViewHelper.class)
    public static class WebViewHelperNatives {
        @Implementation
        protected static void pageFinishedLoaded() {
            record("pageFinishedLoaded");
        }

        @Implementation
        protected static void onBackbuttonClicked() {
            record("onBackbuttonClicked");
        }
    }

    @Implements(JsonDownloader.class)
    public static class JsonDownloaderNatives {
        @Implementation
        protected static void jsonFileDownloadComplete(String jsonString) {
            record("jsonFileDownloadComplete", jsonString);
        }
    }

    @Implements(ELJNetworkHelper.class)
    public static class ELJNetworkHelperNatives {
        @Implementation
        protected static void onNativeFetchSuccess(byte[] data, int tag, String checkSum) {
            record("onNativeFetchSuccess", data, tag, checkSum);
        }

        /**
         * Both overloads record the name onNativeFetchSuccess; they differ only by the count of
         * recorded args.
         */
        @Implementation
        protected static void onNativeFetchSuccess(byte[] data, int tag) {
            record("onNativeFetchSuccess", data, tag);
        }

        @Implementation
        protected static void onNativeFetchFailure(int statusCode, int tag) {
            record("onNativeFetchFailure", statusCode, tag);
        }

        @Implementation
        protected static void onNativeDownloadSuccess(int tag) {
            record("onNativeDownloadSuccess", tag);
        }

        @Implementation
        protected static void onNativeDownloadFailure(int statusCode, int tag) {
            record("onNativeDownloadFailure", statusCode, tag);
        }

        @Implementation
        protected static void onNativeDownloadProgress(long downloadedBytes, long totalBytes, int progress, int tag) {
            record("onNativeDownloadProgress", downloadedBytes, totalBytes, progress, tag);
        }
    }

    @Implements(SuperSonicAdHelper.class)
    public static class SuperSonicAdHelperNatives {
        @Implementation
        protected static void superSonicAdCallback(int message) {
            record("superSonicAdCallback", message);
        }

        @Implementation
        protected static void superSonicOWCallback(int message, int ownerWallType) {
            record("superSonicOWCallback", message, ownerWallType);
        }
    }
}
