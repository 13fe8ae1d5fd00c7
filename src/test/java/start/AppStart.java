package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The README's start command: starts the stub server, launches SplashActivity under Robolectric
 * and follows the app, leaving a screenshot of each screen in target/screens. The optional
 * -Dsteps="id=text,id,..." does the user's part in order: "id=text" types into a view, "id=$sms"
 * types the last SMS code the server sent, "id" taps a view.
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
            for (String step : System.getProperty("steps", "").split(",")) {
                if (step.trim().isEmpty())
                    continue;
                String[] part = step.trim().split("=", 2);
                if (part.length == 1) {
                    app.click(part[0]);
                } else {
                    String text = part[1].equals("$sms") ? server.lastSmsCode(mobile) : part[1];
                    if (part[0].equals("edit_mobile"))
                        mobile = text;
                    app.type(part[0], text);
                }
                app.settle(3000);
                app.screenshot();
                System.out.println("after " + step + ": " + app.current.getClass().getSimpleName());
            }
            System.out.println("Reached " + app.current.getClass().getSimpleName() + "; screenshots in target/screens");
        } finally {
            server.stop();
        }
    }
}
