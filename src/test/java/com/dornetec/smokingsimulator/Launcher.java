/*
 * Runs SmokeActivity under Robolectric as a command-line tool: main passes its arguments in a
 * system property, runs the one test through JUnitCore and exits with 0 or 1. The test sets up the
 * fake device, stores the chosen type, builds the activity, answers its microphone request and may
 * shake it. It then idles the main looper and draws the window every 16 ms for the chosen seconds,
 * tapping the body every sixth frame when puffing. At the end it prints what the views and
 * preferences hold, saves the last frame as a PNG and pauses the activity.
 */
package com.dornetec.smokingsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boogie.itsmoke.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as a device would, under Robolectric, and plays the person: answers the
 * microphone request, puffs or shakes if asked, lets the app run for some seconds, then prints what
 * the screen shows and saves it to target/screenshot.png.
 * Arguments (key=value): mic=grant|deny, type=CIGARETTE|HANDMADE|CIGAR|MAGIC, seconds=N,
 * puff=true (taps the body every 100 ms), shake=true (shakes at 6 g once).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // JUnit creates the test class itself and passes it no arguments, so they travel through
        // this property and run reads them back.
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Map<String, String> options = new HashMap<>();
        // Splitting at the first '=' keeps any later '=' in the value; tokens without one are
        // skipped, and a missing property gives a single empty token.
        for (String arg : System.getProperty("launcher.args", "").trim().split("\\s+")) {
            if (arg.contains("=")) {
                options.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        // Any mic value other than "deny" counts as a grant.
        boolean grant = !"deny".equals(options.getOrDefault("mic", "grant"));
        long seconds = Long.parseLong(options.getOrDefault("seconds", "5"));
        Application app = RuntimeEnvironment.getApplication();
        // SmokeActivityTest shows that without the microphone feature the activity asks for no
        // permission; the added accelerometer gives the shake events a sensor to come from.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // commit writes synchronously, so the chosen type is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("TYPE", options.getOrDefault("type", "CIGARETTE")).commit();

        ActivityController<SmokeActivity> controller = Robolectric.buildActivity(SmokeActivity.class).setup();
        SmokeActivity activity = controller.get();
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // The grant is recorded before the result is delivered, so a later permission check agrees
        // with what the activity is told.
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        activity.onRequestPermissionsResult(1, permissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        if ("true".equals(options.get("shake"))) {
            // Thirty readings of 6 g on every axis are sent to the activity's listener in a row.
            for (int i = 0; i < 30; i++) {
                float g6 = 6 * SensorManager.GRAVITY_EARTH;
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{g6, g6, g6}).build());
            }
        }
        // The device's display draws a frame each time round, which keeps the smoke moving.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + seconds * 1000;
        for (int frame = 0; System.currentTimeMillis() < end; frame++) {
            // At about 16 ms a frame, every sixth frame comes roughly every 100 ms.
            if ("true".equals(options.get("puff")) && frame % 6 == 0) {
                activity.findViewById(R.id.bodyImage).performClick();
            }
            // Idling runs what the worker and the views posted to the main thread, and drawing the
            // decor runs SmokeView.onDraw, which asks for the next frame.
            shadowOf(Looper.getMainLooper()).idle();
            bitmap.eraseColor(0);
            decor.draw(new Canvas(bitmap));
            Thread.sleep(16);
        }

        ImageView body = activity.findViewById(R.id.bodyImage);
        ImageView filter = activity.findViewById(R.id.filterImage);
        System.out.println("type: " + PreferenceManager.getDefaultSharedPreferences(app).getString("TYPE", null)
                + ", body colour #" + Integer.toHexString(((ColorDrawable) body.getDrawable()).getColor()));
        System.out.println("count text: " + ((TextView) activity.findViewById(R.id.countText)).getText()
                + " (stored " + PreferenceManager.getDefaultSharedPreferences(app).getInt("cigarettesCount", 0) + ")");
        System.out.println("smoke button shown: " + (activity.findViewById(R.id.smokeButton).getVisibility() == View.VISIBLE));
        System.out.println("body y: " + body.getY() + ", filter y: " + filter.getY() + ", pixelScale: " + activity.pixelScale);
        System.out.println("flame alpha: " + activity.findViewById(R.id.flameImage).getAlpha()
                + ", ash alpha: " + activity.findViewById(R.id.ashImage).getAlpha() + ", ash y: " + activity.findViewById(R.id.ashImage).getY());
        System.out.println("microphone allowed: " + PreferenceManager.getDefaultSharedPreferences(app).getBoolean("microphoneAllowed", false)
                + ", recorder: " + (activity.soundMeter.recorder != null) + ", toast: " + ShadowToast.getTextOfLatestToast());

        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pausing should stop both the worker and the smoke loop; the last line prints both.
        controller.pause();
        System.out.println("paused: worker " + activity.workerStarted + ", smoke looping "
                + ((com.dornetec.smokingsimulator.ui.SmokeView) activity.findViewById(R.id.smokeView)).looping);
    }
}
