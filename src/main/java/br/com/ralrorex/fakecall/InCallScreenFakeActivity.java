/*
 * Shows a fake incoming-call screen filled from the alarm's extras, and rings and vibrates on a
 * background thread running run() until the call is answered, rejected, left, or 60 seconds pass.
 * The volatile isCalling flag is the stop signal: UI callbacks and lifecycle methods clear it and
 * the ring thread polls it. The buttons set endedByButton and kill the process themselves;
 * otherwise the thread logs a missed call and kills the process when its loop ends.
 */
package br.com.ralrorex.fakecall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class InCallScreenFakeActivity extends Activity implements Runnable {

	/**
	 * Written on the UI thread and read by the ring thread, hence volatile.
	 */
	private volatile boolean isCalling = true;
	private boolean endedByButton = false;
	private boolean rejeitada = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCalling = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the ringing; because endedByButton stays false, the thread then
		// logs a missed call and ends the process.
		isCalling = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isCalling = false;
	}

	private boolean isVibrating = false;
	private boolean isRinging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_call_screen_fake);

		Intent intent = getIntent();
		final String name = intent.getStringExtra("NomeDialler");
		String number = intent.getStringExtra("NumberDialler");
		String callerTopString = intent.getStringExtra("callerTopString");
		final TextView tvIncomingTop = (TextView) findViewById(R.id.incommingText);
		TextView tvName = (TextView) findViewById(R.id.nameText);
		TextView tvNumber = (TextView) findViewById(R.id.phoneText);

		isVibrating = intent.getBooleanExtra("vibrating", false);
		isRinging = intent.getBooleanExtra("ringing", false);

		// Views keep their layout text for any extra that is absent.
		if (name != null) {
			tvName.setText(name);
		}

		if (callerTopString != null) {
			tvIncomingTop.setText(callerTopString);
		}

		if (number != null) {
			tvNumber.setText(number);
		}

		final View acept = findViewById(R.id.acept_image);
		final View noAcept = findViewById(R.id.not_acept_image);
		final View container = findViewById(R.id.mainLayout);

		Thread calling = new Thread(this);
		calling.start();

		acept.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				container.setBackgroundResource(R.drawable.greendegrade);
				acept.setVisibility(View.INVISIBLE);
				noAcept.setVisibility(View.INVISIBLE);
				// endedByButton keeps the ring thread from logging a missed call if it leaves its
				// loop before the process dies.
				isCalling = false;
				endedByButton = true;
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		noAcept.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				container.setBackgroundResource(R.drawable.reddegrade);
				acept.setVisibility(View.INVISIBLE);
				noAcept.setVisibility(View.INVISIBLE);
				isCalling = false;
				endedByButton = true;
				// Shows the rejected state for 1.5 seconds, then ends the process.
				container.postDelayed(new Runnable() {

					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1500);
			}
		});
	}

	public void run() {

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Date currentTime = new Date();
		// MediaPlayer.create returns null when the ringtone can't be loaded; the call then goes
		// ahead silently.
		MediaPlayer player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		if (player != null) {
			try {
				player.setLooping(true);
				if (isRinging) {
					player.start();
				}
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
		}
		// ring until answered, rejected or 60 seconds have passed
		while (isCalling) {

			if (isVibrating) {
				// Each pass asks for 180 ms of vibration but sleeps only 32 ms, so the requests
				// overlap into continuous vibration.
				vibrator.vibrate(180);
			}

			try {
				Thread.sleep(32);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Date dateOnLoop = new Date();

			// The deadline is the start plus 60 seconds, recomputed each pass: a call that began
			// at 10:00:00 stops on the first pass after 10:01:00.
			Calendar c1 = Calendar.getInstance();
			c1.setTime(currentTime);
			c1.add(Calendar.SECOND, 60);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(dateOnLoop);
			if (c2.after(c1)) {
				isCalling = false;
			}

		}
		if (player != null) {
			player.stop();
		}

		// Only timeouts and lifecycle exits reach here with endedByButton false.
		if (!endedByButton) {
			registreCall();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Records the call in the phone's call log as missed, dated with dateCall when the user picked
	 * one, else now.
	 */
	private void registreCall() {
		Intent intent = getIntent();
		// dateCall is absent unless a date or time was picked when scheduling.
		Date dateCall = (Date) intent.getSerializableExtra("dateCall");
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, intent.getStringExtra("NumberDialler"));
		values.put(CallLog.Calls.CACHED_NAME, intent.getStringExtra("NomeDialler"));
		values.put(CallLog.Calls.DATE, (dateCall != null ? dateCall : new Date()).getTime());
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		// NEW set to 1 marks the entry as not yet seen.
		values.put(CallLog.Calls.NEW, 1);
		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
