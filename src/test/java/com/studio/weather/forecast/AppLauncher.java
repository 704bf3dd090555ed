/*
 * Runs the app once end to end and reports what it shows. The service replacement starts on a port
 * read back from it, and the SDK base URL points there; an optional place is saved. MainActivity
 * is then built and the main looper is advanced past the splash. The decor view's texts, any
 * showing dialog and the last toast are printed, and the decor view is drawn into a PNG. The
 * server is stopped in finally, whichever step throws.
 */
package com.studio.weather.forecast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.weather.forecast.ui.main.MainActivity;
import com.studio.weatherservice.WeatherServiceStub;
import com.studio.weathersdk.WeatherSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user meets it: the weather service replacement on this machine, then
 * MainActivity through its splash under Robolectric (the Android host here). Prints the visible
 * texts and writes target/screenshot.png. Not a test: run it with the README's start command
 * (-Dplace=NAME saves that place first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        WeatherServiceStub server = WeatherServiceStub.start(0);
        try {
            WeatherSdk.getInstance().getConfig().setBaseUrl("http://127.0.0.1:" + server.getPort());
            // -Dplace=Paris saves a place first, found and fetched as the search screen does.
            if (System.getProperty("place") != null) AppTest.addPlace(System.getProperty("place"));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // 400 steps of 100 ms move the virtual clock 40 s; the 20 ms real sleep per step, 8 s
            // in all, gives background HTTP threads time to post their replies onto the looper.
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            View root = controller.get().getWindow().getDecorView();
            System.out.println("---- visible texts ----");
            printTexts(root);
            // getLatestDialog can return a dialog that was already dismissed, so only a showing
            // one is printed.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("---- dialog ----");
                printTexts(dialog.getWindow().getDecorView());
            }
            System.out.println("---- last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // At the xhdpi density factor of 2, the 360x640 dp qualifiers give a 720x1280 pixel
            // window, the size the decor view and so the bitmap get.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, and returning here skips
        // its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
