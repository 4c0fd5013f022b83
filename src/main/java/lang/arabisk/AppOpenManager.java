/*
 * Hooks into the lifecycle of every activity in the application so that app-open ads follow
 * activity starts. The constructor registers the instance as a callback, so creating it is all
 * that is needed. After that, onActivityStarted either shows the held ad or calls fetchAd. The
 * load callback stores the ad in appOpenAd, where a later start finds it.
 */
package lang.arabisk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import lang.arabisk.togermany.R;

/**
 * Shows an app-open ad each time an activity starts, once one has loaded; until then every start
 * asks for one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Null until a load completes, and null again right after each show.
     */
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void fetchAd() {
        // The load is asynchronous, so the start that asked for the ad never shows it. No failure
        // callback is overridden, so a failed load leaves appOpenAd null and the next start asks
        // again.
        AppOpenAd.load(application, application.getString(R.string.Admob_app_open),
                new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An ad is shown once; the next start asks for a new one.
        if (appOpenAd != null) {
            appOpenAd.show(activity);
            // Clearing here also means this start loads no replacement; the following start will.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    /**
     * The remaining callbacks are required by the interface and stay empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
