/*
 * Runs a smoking screen driven by the microphone and the accelerometer. onCreate picks a layout
 * from the saved smoke type and attaches click listeners. onResume saves the microphone-permission
 * flag, shows the cigarette count, and either requests RECORD_AUDIO or calls startMeasuring
 * directly. startMeasuring starts a worker thread, registers the accelerometer, restarts the
 * SmokeView loop and starts a MediaRecorder and meter thread. onPause stops all of these, so every
 * onResume must start them again.
 */
package com.dornetec.smokingsimulator

import android.Manifest.permission.RECORD_AUDIO
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import c0.PermissionRequestRunnable
import com.boogie.itsmoke.R
import com.dornetec.smokingsimulator.ui.SmokeView
import d0.PermissionChecker
import t4.ShakeManager
import app.smoke.ButtonClickListener
import app.smoke.ImageClickListener
import app.smoke.SmokeRunnable
import w4.BaseActivity
import audio.SoundLevelListener
import audio.SoundMeter
import java.util.Arrays
import java.util.Locale
import kotlin.math.pow
import kotlin.math.sqrt

class SmokeActivity : BaseActivity(), SensorEventListener, SoundLevelListener {
    companion object {
        @JvmField
        val ZERO_VALUE = 0
    }

    private val TYPE = "TYPE"
    /**
     * Starts at 0.005 and is scaled by screen height in onCreate; from the first sound level on,
     * onSoundLevelChanged sets it from smoothedLevel alone.
     */
    @JvmField var pixelScale: Float = 0.005f
    /**
     * Moving average of reported sound levels, never kept below 0.15 once a level arrives.
     */
    @JvmField var smoothedLevel: Double = 0.0
    @JvmField var soundMeter: SoundMeter? = null
    /**
     * Becomes true after a permission result or on devices without a microphone, so onResume does
     * not ask again.
     */
    @JvmField var permissionHandled: Boolean = false
    @JvmField var accelX = 0f
    /**
     * The filter starts at 1 g on the Y axis and 0 on the others.
     */
    @JvmField var accelY = 1f
    @JvmField var accelZ = 0f
    /**
     * resetView moves the images back to these Y positions.
     */
    @JvmField var bodyY = 0f
    @JvmField var ashY = 0f
    @JvmField var burntY = 0f
    @JvmField var flameY = 0f
    @JvmField var flameBgY = 0f
    @JvmField var workerThread: Thread? = null
    /**
     * Keeps startMeasuring from starting a second worker thread; onPause clears it.
     */
    @JvmField var workerStarted = false
    /**
     * Latches true once the filtered acceleration magnitude reaches 4 g; only onPause clears it.
     */
    @JvmField var shaken = false
    @JvmField var smokeActive = false
    @JvmField var instructionsShown: Boolean = false
    @JvmField var cigarettesCount: Int = 0

    override fun onPause() {
        workerStarted = false
        shaken = false
        soundMeter?.release()
        workerThread?.interrupt()
        findViewById<SmokeView>(R.id.smokeView).looping = false
        (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        super.onPause()
    }

    /**
     * Granted or denied, the flag is stored and measuring starts; on denial the meter is built
     * without microphone access.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val microphoneAllowed = PermissionChecker.checkSelfPermission(this, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putBoolean("microphoneAllowed", microphoneAllowed)
        editor.apply()
        permissionHandled = true
        startMeasuring()
    }

    override fun onResume() {
        super.onResume()
        val microphoneAllowed = PermissionChecker.checkSelfPermission(this, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        val editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        editor.putBoolean("microphoneAllowed", microphoneAllowed)
        editor.apply()
        // The stored count defaults to 0 when the key is absent.
        cigarettesCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("cigarettesCount", 0)
        findViewById<TextView>(R.id.countText).text =
                String.format(Locale.US, getString(R.string.cigarettes_count), cigarettesCount)
        // Without a microphone there is nothing to ask for, so the request step is skipped.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
            permissionHandled = true
        }
        // Asks only while the permission is missing and no earlier result or missing microphone
        // has marked it handled.
        if (PermissionChecker.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED &&
            !permissionHandled) {
            val requested = arrayOf(RECORD_AUDIO)
            for (permission in requested) {
                if (TextUtils.isEmpty(permission)) {
                    throw IllegalArgumentException("Permission request for permissions " +
                            Arrays.toString(requested) + " must not contain null or empty values")
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 comes back in onRequestPermissionsResult.
                requestPermissions(requested, 1)
            } else {
                // Without runtime permissions the result is delivered from the main looper
                Handler(Looper.getMainLooper()).post(PermissionRequestRunnable(requested, this, 1))
            }
        } else {
            startMeasuring()
        }
        // Creates the shared instance on first use.
        if (ShakeManager.instance == null) {
            ShakeManager.instance = ShakeManager()
        }
        val shakeManager = ShakeManager.instance!!
        if (shakeManager.shouldShow()) {
            shakeManager.popup?.setImmersive(true)
            shakeManager.popup?.show(this)
            // Resetting elapsedTime after the popup shows makes ShakeManager count from zero
            // again.
            shakeManager.elapsedTime = 0L
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val values = event!!.values
        // Low-pass filter: each reading, in units of g, contributes 10% and the old value 90%, so
        // a steady upright phone holds accelY at 1.
        accelX = accelX * 0.9f + values[0] / SensorManager.GRAVITY_EARTH * 0.1f
        accelY = accelY * 0.9f + values[1] / SensorManager.GRAVITY_EARTH * 0.1f
        accelZ = accelZ * 0.9f + values[2] / SensorManager.GRAVITY_EARTH * 0.1f
        // Because the inputs are filtered, reaching 4 g takes a sustained strong shake rather than
        // one spike.
        val euclidean: Float = sqrt((accelX * accelX + accelY * accelY + accelZ * accelZ).toDouble())
                .toFloat()
        if (!shaken && euclidean >= 4.0f) {
            shaken = true
        }
        val smokeView = findViewById<SmokeView>(R.id.smokeView)
        // With accelX = 0.5 the spread falls between -0.45 and -0.35; tilting the other way makes
        // it positive.
        smokeView.spreadFactor = Math.random().toFloat() * 0.1f - accelX * 0.9f
        smokeView.scaleFactor = Math.random().toFloat() * 0.1f + accelY * 0.9f
        // With accelZ = 0 this gives between 0.0045 and 0.005; accelZ = -1 gives about 0.
        smokeView.growthFactor = (Math.random().toFloat() * 0.1f + 0.9f) * ((accelZ + 1f) / 200f)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Called from onResume, the permission result and resetView, so each step either checks a
     * guard or can run again.
     */
    fun startMeasuring() {
        // The instructions toast appears at most once per activity instance.
        if (PermissionChecker.checkSelfPermission(this, RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED && !instructionsShown) {
            Toast.makeText(this, R.string.blow_instructions, Toast.LENGTH_LONG).show()
            instructionsShown = true
        }
        // The meter is built once; its microphone flag comes from the preference written in
        // onResume or the permission result.
        if (soundMeter == null) {
            soundMeter = SoundMeter(
                    applicationContext, this,
                    PreferenceManager.getDefaultSharedPreferences(this).getBoolean("microphoneAllowed", false))
        }
        if (!workerStarted) {
            workerStarted = true
            workerThread = Thread(SmokeRunnable(this, 0))
            workerThread?.start()
        }
        val sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Registering again after onPause is required because onPause unregisters the listener.
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST)
        val smokeView = findViewById<SmokeView>(R.id.smokeView)
        smokeView.looping = true
        // Asks the view to restart its drawing before the next invalidate.
        smokeView.freshStart = true
        smokeView.invalidate()
        val meter = soundMeter
        if (meter != null) {
            // Releasing first means a meter left running from an earlier call is stopped before a
            // new thread starts.
            meter.release()
            // Record from the microphone so the meter can sample the input level
            if (meter.recorder == null && meter.microphoneAllowed) {
                val recorder = MediaRecorder()
                meter.recorder = recorder
                try {
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    // On Android R and later the recording goes to a file in the app's files
                    // directory; earlier versions write to /dev/null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        recorder.setOutputFile(meter.context.filesDir.absolutePath + "/soundMeter.3gp")
                    } else {
                        recorder.setOutputFile("/dev/null")
                    }
                    recorder.prepare()
                    recorder.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Each call sets running and starts a new meter thread.
            meter.running = true
            meter.thread = Thread(SmokeRunnable(meter))
            meter.thread?.start()
        }
    }

    override fun onSoundLevelChanged(level: Double) {
        // Example: smoothed 0.15 and level 1.0 give 0.1 + 0.135 = 0.235.
        smoothedLevel = 0.1 * level  + 0.9 * smoothedLevel
        if (smoothedLevel < 0.15) smoothedLevel = 0.15
        // At the 0.15 floor, 0.15^1.2 ≈ 0.103, so pixelScale ≈ (1 + 10.3) × 0.005 ≈ 0.056; louder
        // input grows it faster than linearly.
        pixelScale = (1f + 100f * smoothedLevel.pow(1.2).toFloat()) * 0.005f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val type = userPreferences.getString(TYPE, SmokeView.SmokeType.CIGARETTE.name)
        // valueOf throws if the stored string is not a SmokeType name; the ordinal selects the
        // layout, and 0 or any unlisted value falls to the cigarette layout.
        val ordinal = SmokeView.SmokeType.valueOf(type!!).ordinal
        setContentView(when (ordinal) {
            1 -> R.layout.activity_smoke_handmade
            2 -> R.layout.activity_smoke_cigar
            3 -> R.layout.activity_smoke_magic
            else -> R.layout.activity_smoke_cigarette
        })
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // 1920 pixels is the reference height: a 960-pixel-high display halves the scale and a
        // 3840-pixel-high one doubles it.
        pixelScale *= size.y.toFloat() / 1920
        findViewById<ImageView>(R.id.filterImage).setOnClickListener(ImageClickListener(this, 0))
        findViewById<ImageView>(R.id.bodyImage).setOnClickListener(ButtonClickListener(this, 0))
        findViewById<ImageView>(R.id.ashImage).setOnClickListener(ImageClickListener(this, 1))
        findViewById<Button>(R.id.smokeButton).setOnClickListener(ButtonClickListener(this, 1))
    }

    /**
     * Puts the images back to their stored Y positions, hides the smoke button and restarts
     * measuring.
     */
    fun resetView() {
        findViewById<ImageView>(R.id.ashImage).y = ashY
        findViewById<ImageView>(R.id.bodyImage).y = bodyY
        findViewById<ImageView>(R.id.flameImage).y = flameY
        findViewById<ImageView>(R.id.flameImageBg).y = flameBgY
        findViewById<ImageView>(R.id.burntImage).y = burntY
        smokeActive = false
        findViewById<Button>(R.id.smokeButton).visibility = View.GONE
        startMeasuring()
    }
}
