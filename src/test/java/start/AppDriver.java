package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.pritator.zarinordering.LoginWithMobileActivity;
import com.pritator.zarinordering.MainActivity;
import com.pritator.zarinordering.SearchCodeActivity;

import stubserver.StubServer;
import utility.Settings;

/**
 * Plays the Android system's part for the app under Robolectric: points the app's server
 * settings at the stub server, launches activities as the app starts them, runs the main
 * thread's queue while background tasks finish, and saves a screenshot of each screen.
 */
public class AppDriver {

    /**
     * The mobile used for customer 101's SMS login.
     */
    public static final String MOBILE = "09120000001";
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    private final File screens;
    private int shot = 0;

    public AppDriver(StubServer server, File screens) {
        // The app's tasks queued by an earlier test end first, with what they post to the main thread.
        CountDownLatch earlierTasks = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after the tasks
        // queued before it. The wait is capped at 60 s and goes on after that.
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks::countDown);
        try {
            earlierTasks.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs what those tasks posted to the main thread.
        idle();
        this.server = server;
        this.screens = screens;
        String address = "127.0.0.1:" + server.port();
        // Both the server address and the company-search address point at the stub server.
        Settings.getInstance(app).saveData("IP", address);
        Settings.getInstance(app).saveData("SearchIP", address);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        // The launcher activity named in the manifest, as the home screen would start it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the activity. The previous activity is only
            // replaced as current, not finished.
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
        screenshot();
        return current;
    }

    /**
     * Does the user's part of a login from the app's start: the company code, then, for a company
     * without guest login, customer 101's mobile and the SMS code the server sent. True when the
     * main screen opens.
     */
    public boolean login(String company) {
        launch();
        if (!waitFor(SearchCodeActivity.class))
            return false;
        type("edit_code", company);
        click("btn_search");
        // A company with auto-login goes straight to the main screen.
        if (!waitFor(() -> current instanceof LoginWithMobileActivity || current instanceof MainActivity, 20000))
            return false;
        // Only companies without auto-login need the mobile and SMS code.
        if (SearchCodeActivity.itemCompanyInfo.get(SearchCodeActivity.selectedPos).getAutoLogin() == 0) {
            type("edit_mobile", MOBILE);
            click("btn_request_sms");
            // The code is read from the stub server, and the timer shows the request was accepted.
            if (!waitFor(() -> server.lastSmsCode(MOBILE) != null && view("txt_timer").isShown(), 20000))
                return false;
            type("edit_code", server.lastSmsCode(MOBILE));
            click("btn_login");
        }
        return waitFor(MainActivity.class);
    }

    /** Runs the main thread and starts what the app asked for, until the condition holds. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        // Wall-clock time, while each step moves the app's looper clock forward as well.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean())
                return true;
            try {
                // Gives background threads and the stub server time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public boolean waitFor(Class<? extends Activity> screen) {
        return waitFor(() -> screen.isInstance(current), 20000);
    }

    /** Follows the app until it has started nothing new for the given time. */
    public void settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            if (step())
                quietSince = System.currentTimeMillis();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One step of about 20 ms: the app's clock moves on as the waiting loops sleep. */
    private boolean step() {
        // Moves the main looper's clock 20 ms, so delayed posts fire as the loops wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Taking the started intent removes it from the queue; intents not opened here are lost.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() == null)
            next.setComponent(next.resolveActivity(app.getPackageManager()));
        if (next != null && next.getComponent() == null)
            System.out.println("Started outside the app: " + next.toUri(0));
        // True only when a new screen opened; settle restarts its quiet period on it.
        if (next == null || next.getComponent() == null)
            return false;
        open(next);
        return true;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open dialog's view with that id, or else the screen's. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed. It is searched only while showing, and the
        // screen is the fallback when it lacks the id.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : current.findViewById(id);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        idle();
    }

    public void click(String idName) {
        view(idName).performClick();
        idle();
    }

    public void screenshot() {
        if (screens == null)
            return;
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : current.getWindow()).getDecorView();
        // A window not yet laid out has no size to draw.
        if (root.getWidth() <= 0 || root.getHeight() <= 0)
            return;
        screens.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Locale.ROOT keeps ASCII digits in names like "03-MainActivity.png", whatever the default
        // locale.
        File file = new File(screens, String.format(java.util.Locale.ROOT, "%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed screenshot is printed and does not fail the test.
            e.printStackTrace();
        }
    }
}
