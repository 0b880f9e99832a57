package com.zenlavik;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavik.camera.NetworkState;
import com.zenlavik.stub.CameraStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user would, under Robolectric: the camera stand-in on 127.0.0.1 (none with
 * -Doffline=true), the phone on the camera's Wi-Fi, the splash, then the main screen. Prints the
 * main screen's visible texts and saves it as target/main-screen.png. Run:
 * mvn -q -B test -Dtest=StartApp   (not part of the test suite: surefire picks *Test classes)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CameraStandIn camera = Boolean.getBoolean("offline") ? null : CameraStandIn.start("127.0.0.1", new File("target/camera-card"));
        try {
            CameraWifi.join("CAMERA", true);

            // A returning user: the side menu no longer opens by itself.
            MyApplication.getPreferences().edit().putBoolean("navigation_drawer_learned", true).commit();
            StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
            Thread.sleep(3200);
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 200 && main.progressDialog != null && main.progressDialog.isShowing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println(NetworkState.isConnected(false) ? "Connected to the camera at 127.0.0.1" : "Offline: no camera answered");
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            View screen = main.getWindow().getDecorView();
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png");
        } finally {
            if (camera != null) camera.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
