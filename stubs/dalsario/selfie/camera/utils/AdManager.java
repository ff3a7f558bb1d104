package dalsario.selfie.camera.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service, whose SDK is not available here. It shows no ad and makes no
 * network call: it only keeps whether it was initialised and whether an interstitial is loaded,
 * and logs the interstitial that show uses.
 */
public final class AdManager {
    private static final String TAG = "AdManager";
    private static boolean initialized;
    private static boolean interstitialLoaded;

    private AdManager() {
    }

    public static void initializeAdmob(Context context) {
        initialized = true;
    }

    public static void loadAdmobInterstitial(Context context) {
        if (initialized) {
            interstitialLoaded = true;
        }
    }

    /**
     * Uses the loaded interstitial, if there is one, and loads the next.
     */
    public static void showAdmobInterstitialAd(Context context) {
        if (interstitialLoaded) {
            interstitialLoaded = false;
            Log.i(TAG, "interstitial shown");
        }
        loadAdmobInterstitial(context);
    }
}
