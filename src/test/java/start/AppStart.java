package start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The README's start command: starts the stub server, launches SplashActivity under Robolectric
 * and follows the app, leaving a screenshot of each screen in target/screens. The optional
 * -Dsteps="id=text,id,..." does the user's part in order: "id=text" types into a view, "id=$sms"
 * types the last SMS code the server sent, "dialog=N" taps entry N (from 0) of the open dialog's
 * list and "dialog=positive" (negative, neutral) its button, "draw=id" draws a stroke on a view
 * (a signature), "id" taps a view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            AppDriver app = new AppDriver(server, new File("target/screens"));
            app.launch();
            app.settle(3000);
            String mobile = "";
            // An unset property gives one empty step, which the check below skips.
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.trim().isEmpty())
                    continue;
                // The limit of 2 keeps any later "=" in the typed text: "edit_desc=a=b" types
                // "a=b".
                String[] part = step.trim().split("=", 2);
                if (part.length == 1) {
                    app.click(part[0]);
                } else if (part[0].equals("dialog")) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // positive, negative and neutral map in that order to button1, button2 and
                    // button3. Any other value must be a list index, or parseInt throws.
                    int button = Arrays.asList("positive", "negative", "neutral").indexOf(part[1]);
                    if (button >= 0) {
                        dialog.findViewById(new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}[button]).performClick();
                    } else {
                        // Only the framework and appcompat AlertDialog are handled; any other
                        // dialog class throws ClassCastException here.
                        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
                        items.performItemClick(null, Integer.parseInt(part[1]), 0);
                    }
                    app.idle();
                } else if (part[0].equals("draw")) {
                    View pad = app.view(part[1]);
                    // Down and up share the down time t, so the stroke runs from (10,10) to
                    // (80,60) over 50 ms with no move events between.
                    long t = SystemClock.uptimeMillis();
                    pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 80, 60, 0));
                    app.idle();
                } else {
                    // $sms looks up the code by the number last typed into edit_mobile, so that
                    // step has to come earlier; before it, mobile is "".
                    String text = part[1].equals("$sms") ? server.lastSmsCode(mobile) : part[1];
                    if (part[0].equals("edit_mobile"))
                        mobile = text;
                    app.type(part[0], text);
                }
                app.settle(3000);
                app.screenshot();
                String toast = ShadowToast.getTextOfLatestToast();
                // Reset so that the next step does not report this toast again.
                ShadowToast.reset();
                System.out.println("after " + step + ": " + app.current.getClass().getSimpleName() + (toast == null ? "" : ", toast: " + toast));
            }
            System.out.println("Reached " + app.current.getClass().getSimpleName() + "; screenshots in target/screens");
        } finally {
            server.stop();
        }
    }
}
