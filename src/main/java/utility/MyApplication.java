/*
 * Runs once per process before any screen. It keeps a static handle to itself, prepares the image
 * loader and ViewPump, and gives screens a logging hook for views.
 */
package utility;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's Application: starts the image loader and ViewPump once, and logs screen views.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The isInited check keeps an existing loader configuration instead of initialising it
        // again.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ViewPump.init(ViewPump.builder().build());
    }

    public void trackScreenView(String screenName) {
        Log.i("screen", screenName);
    }
}
