/*
 * Tests SmokeActivity end to end under Robolectric with native graphics. It covers the stored type
 * and count on start, burning down and relighting, smoke drawing and tilt, shaking the ash off and
 * pause and resume. It also covers a microphone granted, denied or absent, taps, the one-time rate
 * prompt and the pacing of the interstitial popup. device() adds an accelerometer and the
 * microphone feature and clears the shared ShakeManager before each test, and each test ends with
 * a pause that stops the worker and the level loop. Background work posts to the main thread, so
 * runUntil idles the main looper between checks.
 */
package com.dornetec.smokingsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.boogie.itsmoke.R;
import com.dornetec.smokingsimulator.ui.SmokeView;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import t4.ShakeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeActivityTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private Application app;
    private SharedPreferences preferences;
    private SensorManager sensors;
    private ActivityController<SmokeActivity> controller;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // instance is a static field, so without this reset a ShakeManager from an earlier test
        // would carry its elapsed time over.
        ShakeManager.instance = null;
    }

    @After
    public void stopWorkers() {
        controller.pause();
    }

    private SmokeActivity start(boolean grant) {
        controller = Robolectric.buildActivity(SmokeActivity.class).setup();
        if (grant) {
            shadowOf(app).grantPermissions(MIC);
        }
        // 0 and -1 are the values of PERMISSION_GRANTED and PERMISSION_DENIED.
        controller.get().onRequestPermissionsResult(1, new String[]{MIC}, new int[]{grant ? 0 : -1});
        return controller.get();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, each followed by running what was posted to the
        // main thread; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private void burnDown() throws InterruptedException {
        // A nonzero bodyY shows the activity has recorded the body's start; the body is then put
        // 0.01 above the filter so the next burn steps finish it and the smoke button shows.
        runUntil(() -> controller.get().bodyY != 0);
        view(R.id.bodyImage).setY(view(R.id.filterImage).getY() - 0.01f);
        runUntil(() -> view(R.id.smokeButton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensWithStoredTypeAndCount() {
        // commit writes synchronously, so both values are stored before the activity reads them.
        preferences.edit().putString("TYPE", "CIGAR").putInt("cigarettesCount", 3).commit();
        start(true);
        assertEquals("Smoked: 3", ((TextView) view(R.id.countText)).getText().toString());
        assertEquals(app.getColor(R.color.body_cigar), ((ColorDrawable) ((android.widget.ImageView) view(R.id.bodyImage)).getDrawable()).getColor());
        assertEquals(View.GONE, view(R.id.smokeButton).getVisibility());
    }

    @Test
    public void burnsDownCountsAndLightsAgain() throws InterruptedException {
        SmokeActivity activity = start(true);
        float bodyStart = view(R.id.bodyImage).getY();
        // This waits for the first burn step, which moves the body down.
        runUntil(() -> view(R.id.bodyImage).getY() > bodyStart);
        burnDown();
        assertEquals(1, preferences.getInt("cigarettesCount", 0));
        // Once it is burnt out, both flames fade by 0.05 a frame and stop at 0, so a fade from
        // full takes 20 frames.
        runUntil(() -> view(R.id.flameImage).getAlpha() == 0f && view(R.id.flameImageBg).getAlpha() == 0f);
        assertEquals("Smoked: 1", ((TextView) view(R.id.countText)).getText().toString());
        // resetView moves the body back to bodyY; the next burn frame sees flame alpha 0 and
        // restores both flames to 1.
        activity.resetView();
        assertEquals(activity.bodyY, view(R.id.bodyImage).getY(), 0f);
        runUntil(() -> view(R.id.flameImage).getAlpha() == 1f);
        assertEquals(View.GONE, view(R.id.smokeButton).getVisibility());
    }

    @Test
    public void smokeRisesFromTheTipAndLeansWithTilt() {
        SmokeView smoke = new SmokeView(app);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Each draw adds a puff at (50, 90), moves every puff up 2 px and grows it by 0.5: after
        // 20 draws the first puff is at y 50 with radius 14 and alpha 120, and the puffs cover
        // (50, 60).
        smoke.spawnX = 50;
        smoke.spawnY = 90;
        smoke.looping = true;
        for (int i = 0; i < 20; i++) {
            smoke.draw(new Canvas(bitmap));
        }
        assertTrue(Color.alpha(bitmap.getPixel(50, 60)) > 0);
        smoke.looping = false;
        // freshStart clears the puffs at the next draw, and with looping off none is added, so the
        // pixel stays empty.
        smoke.freshStart = true;
        bitmap.eraseColor(0);
        smoke.draw(new Canvas(bitmap));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 60)));

        start(true);
        // One reading of 98 on x, with 9.8 on y and z, tilts the phone; the smoke is expected to
        // lean left (spreadFactor below -0.05) and grow faster than the default 0.005.
        shake(0, 1, 9.8f);
        SmokeView onScreen = view(R.id.smokeView);
        assertTrue(onScreen.spreadFactor < -0.05f && onScreen.growthFactor > 0.005f);
    }

    private void shake(int times, float x, float z) {
        // Sends times + 1 readings, with x scaled by 98, so x = 1 gives 98 m/s², ten times 9.8.
        for (int i = 0; i <= times; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x * 9.8f * 10, 9.8f, z}).build());
        }
    }

    @Test
    public void shakeKnocksTheAshOff() throws InterruptedException {
        SmokeActivity activity = start(true);
        // Two readings with no sideways force leave the ash on, and twenty-one strong ones set
        // shaken.
        shake(1, 0, 0);
        assertFalse(activity.shaken);
        shake(20, 1, 0);
        assertTrue(activity.shaken);
        // The ash fades first; then shaken is cleared and the ash shows at full alpha again.
        runUntil(() -> view(R.id.ashImage).getAlpha() < 1f);
        runUntil(() -> !activity.shaken);
        assertEquals(1f, view(R.id.ashImage).getAlpha(), 0f);
    }

    @Test
    public void pauseStopsEverythingAndResumeStartsAgain() throws InterruptedException {
        SmokeActivity activity = start(true);
        controller.pause();
        SmokeView smoke = view(R.id.smokeView);
        assertFalse(activity.workerStarted || activity.soundMeter.running || smoke.looping);
        assertFalse(shadowOf(sensors).hasListener(activity));
        // The worker thread ends on its own after the pause, so the test waits for it to end
        // instead of asserting at once.
        runUntil(() -> !activity.workerThread.isAlive());
        controller.resume();
        assertTrue(activity.workerStarted && activity.soundMeter.running && smoke.looping);
    }

    @Test
    public void microphoneGranted() throws InterruptedException {
        SmokeActivity activity = start(true);
        assertEquals(app.getString(R.string.blow_instructions), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.soundMeter.recorder);
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.soundMeter.recorder).getState());
        // The host's recorder answers amplitude 0: the level loop brings pixelScale to its floor.
        runUntil(() -> Math.abs(activity.pixelScale - (1 + 100 * Math.pow(0.15, 1.2)) * 0.005) < 1e-6);
    }

    @Test
    public void microphoneDenied() throws InterruptedException {
        SmokeActivity activity = start(false);
        // The denial is stored, overwriting the default true with false.
        assertFalse(preferences.getBoolean("microphoneAllowed", true));
        assertNull(activity.soundMeter.recorder);
        assertNull(ShadowToast.getTextOfLatestToast());
        float scale = activity.pixelScale;
        // pixelScale still changes without a recorder, so the cigarette keeps burning.
        runUntil(() -> activity.pixelScale != scale);
    }

    @Test
    public void noMicrophoneAsksNothing() {
        // With the feature off, the activity requests nothing and starts the worker without
        // waiting for an answer.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
        controller = Robolectric.buildActivity(SmokeActivity.class).setup();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(controller.get().workerStarted);
    }

    @Test
    public void tapsSwitchTypePuffAndKnockAsh() {
        SmokeActivity activity = start(true);
        float scale = activity.pixelScale;
        // A tap on the body acts as a puff and raises pixelScale, and a tap on the ash sets shaken
        // as a shake does.
        view(R.id.bodyImage).performClick();
        assertTrue(activity.pixelScale > scale);
        view(R.id.ashImage).performClick();
        assertTrue(activity.shaken);
        // The filter tap moves the stored type one step through SmokeType, from the default
        // CIGARETTE to HANDMADE, and recreates the activity with the handmade body colour.
        view(R.id.filterImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HANDMADE", preferences.getString("TYPE", null));
        assertEquals(app.getColor(R.color.body_handmade), ((ColorDrawable) ((android.widget.ImageView) view(R.id.bodyImage)).getDrawable()).getColor());
    }

    @Test
    public void smokeAgainRunsTheRatePromptOnce() throws InterruptedException {
        SmokeActivity activity = start(true);
        burnDown();
        // The first smoke-again tap starts the rate prompt as PlayCoreDialogWrapperActivity;
        // building that activity from the captured intent lets the prompt run to its end.
        view(R.id.smokeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), dialog.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, dialog).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // ratePrompted is now stored, so in the second round below no activity starts, yet the
        // button is still hidden.
        assertTrue(preferences.getBoolean("ratePrompted", false));
        assertEquals(View.GONE, view(R.id.smokeButton).getVisibility());

        burnDown();
        view(R.id.smokeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, view(R.id.smokeButton).getVisibility());
    }

    @Test
    public void popupShowsOnceItsTimeHasPassed() {
        start(true);
        assertNull(ShadowDialog.getLatestDialog());
        // Two minutes exceed SHOW_INTERVAL_MS of 60 s, and the resume that follows is where the
        // popup is expected to show.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Showing reset the elapsed time, so the next resume shows nothing new and the latest
        // dialog is still the dismissed one.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
