/*
 * Robolectric tests for the fake call screen, with static helpers that
 * CallfakeregisterActivityTest also uses. Each test builds the screen from an intent shaped like
 * the one the receiver passes on, then answers, rejects or leaves the call. The checks cover the
 * background drawable, the hidden controls, the process kill recorded by ShadowProcess, the
 * ringtone player's state and the call-log insert seen by the content resolver's shadow. Ringing
 * runs on a separate thread, so checks on it poll through await, while delayed UI tasks are run by
 * advancing the main looper.
 */
package br.com.ralrorex.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InCallScreenFakeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits, three seconds at most, for the ringing thread to bring the condition about. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// await returns silently on timeout, so callers assert the condition themselves
		// afterwards.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}

	/** Waits for the ringing thread or a control to end the process. */
	static void awaitKilled() throws InterruptedException {
		// ShadowProcess records the kill instead of ending the test JVM, so it can be checked
		// afterwards.
		await(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The intent that the receiver hands on, as the call button's broadcast carries it. */
	private Intent call() {
		return new Intent(app, InCallScreenFakeActivity.class).putExtra("NumberDialler", "5551234")
		        .putExtra("NomeDialler", "Ana").putExtra("callerTopString", "Incoming call");
	}

	/** Taps the control: the background becomes the given drawable, both controls hide, the process ends within 1.5 s. */
	private void tap(int control, int background) {
		InCallScreenFakeActivity screen = Robolectric.buildActivity(InCallScreenFakeActivity.class, call()).setup().get();
		assertEquals("Ana", text(screen, R.id.nameText));
		screen.findViewById(control).performClick();
		// getCreatedFromResId gives the resource that the background drawable was loaded from.
		assertEquals(background, shadowOf(screen.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.acept_image).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.not_acept_image).getVisibility());
		// Advancing the main looper's clock by 1500 ms runs the delayed task that ends the
		// process.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void answerTurnsGreenAndEndsWithoutMissedCall() throws Exception {
		tap(R.id.acept_image, R.drawable.greendegrade);
		// The ringing thread sees the answer within one 32 ms pass.
		Thread.sleep(300);
		// An empty insert list shows that answering wrote no missed-call entry.
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void rejectTurnsRedAndEnds() throws Exception {
		tap(R.id.not_acept_image, R.drawable.reddegrade);
	}

	@Test
	public void leftCallStopsRingingAndIsRecordedAsMissed() throws Exception {
		Date shown = new Date(1797000000000L);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new MediaInfo(60000, -1));
		final MediaPlayer[] ringtone = new MediaPlayer[1];
		// The create listener captures the player the screen makes, so its state can be checked
		// from the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtone[0] = player);
		// ringing true makes the screen play the default ringtone, and dateCall supplies the time
		// written to the call log.
		Intent call = call().putExtra("dateCall", shown).putExtra("ringing", true);
		ActivityController<InCallScreenFakeActivity> screen = Robolectric.buildActivity(InCallScreenFakeActivity.class, call).setup();
		await(() -> ringtone[0] != null && shadowOf(ringtone[0]).getState() == State.STARTED);
		assertEquals(State.STARTED, shadowOf(ringtone[0]).getState());
		assertTrue(ringtone[0].isLooping());

		screen.pause();
		awaitKilled();
		// Leaving the screen stops the looping ringtone.
		assertEquals(State.STOPPED, shadowOf(ringtone[0]).getState());

		List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		assertEquals(CallLog.Calls.CONTENT_URI, inserts.get(0).getUri());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals("5551234", values.getAsString(CallLog.Calls.NUMBER));
		assertEquals("Ana", values.getAsString(CallLog.Calls.CACHED_NAME));
		// The log entry takes the dateCall time rather than the current time, and has zero
		// duration, the missed type and the new flag set.
		assertEquals(shown.getTime(), (long) values.getAsLong(CallLog.Calls.DATE));
		assertEquals(0, (int) values.getAsInteger(CallLog.Calls.DURATION));
		assertEquals(CallLog.Calls.MISSED_TYPE, (int) values.getAsInteger(CallLog.Calls.TYPE));
		assertEquals(1, (int) values.getAsInteger(CallLog.Calls.NEW));
	}
}
