/*
 * Robolectric tests that drive the scheduling screen as a user would and check what it schedules.
 * Each test launches the screen through the package's launch intent and sets a number, either by
 * typing it in the keyboard dialog or by picking a contact. Some tests also set a date, a time or
 * a vibrate box before tapping btCall. The check then reads the RTC_WAKEUP alarm that the
 * AlarmManager shadow records and the broadcast inside it. scheduleCall asserts that exactly one
 * alarm exists even when a test taps btCall several times, so each tap must replace the earlier
 * alarm. The last test fires that alarm and follows it to the in-call screen, using the await,
 * awaitKilled and text helpers from InCallScreenFakeActivityTest.
 */
package br.com.ralrorex.fakecall;

import static br.com.ralrorex.fakecall.InCallScreenFakeActivityTest.await;
import static br.com.ralrorex.fakecall.InCallScreenFakeActivityTest.awaitKilled;
import static br.com.ralrorex.fakecall.InCallScreenFakeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallfakeregisterActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the activity that the manifest's launcher entry names, as the launcher would. */
	private CallfakeregisterActivity launch() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// so a missing launcher entry fails here rather than later.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		// asSubclass throws ClassCastException if the launcher entry names a class other than
		// CallfakeregisterActivity or a subclass; setup() runs create, start and resume so the
		// views exist.
		return Robolectric.buildActivity(cls.asSubclass(CallfakeregisterActivity.class), intent).setup().get();
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** numberBT, then the keyboard button: the PUT_NUMBER dialog. */
	private Dialog openKeyboard(CallfakeregisterActivity activity) {
		activity.findViewById(R.id.numberBT).performClick();
		// The keyboard button opens a second dialog, which becomes the latest one, so
		// getLatestDialog is read again after the click.
		ShadowDialog.getLatestDialog().findViewById(R.id.keyboard).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void typeNumber(CallfakeregisterActivity activity, String number) {
		Dialog keyboard = openKeyboard(activity);
		((EditText) keyboard.findViewById(R.id.keyboardPhone)).setText(number);
		// select accepts the typed number and copies it onto numberBT.
		keyboard.findViewById(R.id.select).performClick();
	}

	/** Taps btCall and returns the broadcast that the one armed alarm will send. */
	private Intent scheduleCall(CallfakeregisterActivity activity) {
		activity.findViewById(R.id.btCall).performClick();
		List<ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
		// A count of one after repeated taps in one test shows that each tap replaces the earlier
		// alarm.
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		// getSavedIntent reads the broadcast out of the PendingIntent without firing it, so
		// callers can check its extras directly.
		return shadowOf(scheduled.get(0).operation).getSavedIntent();
	}

	@Test
	public void opensFromLauncherAndRefusesCallWithoutNumber() throws Exception {
		CallfakeregisterActivity activity = launch();
		// Before any number is chosen, numberBT shows the number_phone prompt string.
		assertEquals(app.getString(R.string.number_phone), text(activity, R.id.numberBT));

		activity.findViewById(R.id.btCall).performClick();

		assertEquals(app.getString(R.string.pls_valid_number), ShadowToast.getTextOfLatestToast());
		// A refused call gives a toast and arms no alarm.
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void typedNumberIsScheduledAsAlarmBroadcast() throws Exception {
		CallfakeregisterActivity activity = launch();
		typeNumber(activity, "5551234");
		assertEquals("5551234", text(activity, R.id.numberBT));
		((CheckBox) activity.findViewById(R.id.cbVibrate)).performClick();

		Intent sent = scheduleCall(activity);

		assertEquals(app.getString(R.string.your_message_sucessfull), ShadowToast.getTextOfLatestToast());
		assertEquals("FAKECALLSERVICE", sent.getAction());
		assertEquals("5551234", sent.getStringExtra("NumberDialler"));
		assertEquals(app.getString(R.string.incoming_call), sent.getStringExtra("callerTopString"));
		// Only the vibrate box was ticked. The default for ringing is true, so a missing ringing
		// extra would fail the next check rather than pass by default.
		assertTrue(sent.getBooleanExtra("vibrating", false));
		assertFalse(sent.getBooleanExtra("ringing", true));
		// A typed number carries no contact name.
		assertNull(sent.getStringExtra("NomeDialler"));

		// Reopening the keyboard after a call was scheduled shows that cancelling discards the new
		// input.
		Dialog keyboard = openKeyboard(activity);
		EditText field = (EditText) keyboard.findViewById(R.id.keyboardPhone);
		field.setText("999");
		// Cancel empties the field but leaves the number already on numberBT.
		keyboard.findViewById(R.id.cancelKeyboard).performClick();
		assertEquals("", field.getText().toString());
		assertEquals("5551234", text(activity, R.id.numberBT));
	}

	private Uri addContact(ContentResolver resolver, String name, String... numbers) {
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, name);
		// The new contact's id, the last segment of the returned URI, links each phone row to it;
		// with no numbers the contact gets no phone rows.
		Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, uri.getLastPathSegment());
			phone.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, phone);
		}
		return uri;
	}

	/** numberBT, then fromContacts; the picker answers with the given contact. */
	private void pickContact(CallfakeregisterActivity activity, Uri contact) {
		activity.findViewById(R.id.numberBT).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fromContacts).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// receiveResult hands the contact URI to the activity's result handler, as the system
		// picker would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
	}

	@Test
	public void pickedContactGivesItsFirstNumberAndName() throws Exception {
		// Registering ContactsStandInProvider under the contacts authority makes the activity's
		// lookups after a pick read the rows inserted below.
		Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = app.getContentResolver();
		// Ana has two numbers and Bruno has none.
		Uri ana = addContact(resolver, "Ana", "111", "222");
		Uri bruno = addContact(resolver, "Bruno");
		CallfakeregisterActivity activity = launch();

		pickContact(activity, ana);
		// Only the first number, 111, is used; the toast joins contact_1, the name, " | " and that
		// number.
		assertEquals(app.getString(R.string.contact_1) + "Ana | 111", ShadowToast.getTextOfLatestToast());
		assertEquals("111", text(activity, R.id.numberBT));
		assertEquals("Ana", scheduleCall(activity).getStringExtra("NomeDialler"));

		pickContact(activity, bruno);
		// Bruno has no phone row, so his pick leaves numberBT at Ana's 111.
		assertEquals("111", text(activity, R.id.numberBT));

		// A number typed after the pick goes without the picked name.
		typeNumber(activity, "5551234");
		assertNull(scheduleCall(activity).getStringExtra("NomeDialler"));
	}

	/** Taps the button, sets its time picker and confirms it, as a user would. */
	private void pickTime(CallfakeregisterActivity activity, int buttonId, int hour, int minute) {
		activity.findViewById(buttonId).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		confirm(picker);
	}

	/** The dialog's buttons post their clicks to the main looper. */
	private void confirm(AlertDialog picker) {
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted click, so the picker's listener has updated the activity before
		// the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedDateAndTimeGoAsDateCall() throws Exception {
		CallfakeregisterActivity activity = launch();
		typeNumber(activity, "5551234");
		// Before any date is picked, the broadcast has no dateCall extra.
		assertFalse(scheduleCall(activity).hasExtra("dateCall"));

		activity.findViewById(R.id.dateBT).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, but the date button shows the month one-based, so
		// DECEMBER appears as 12; the time button shows 9 and 5 unpadded as "9:5".
		picker.updateDate(2026, Calendar.DECEMBER, 16);
		confirm(picker);
		pickTime(activity, R.id.timeBT, 9, 5);
		assertEquals("2026/12/16", text(activity, R.id.dateBT));
		assertEquals("9:5", text(activity, R.id.timeBT));

		Calendar shown = Calendar.getInstance();
		// dateCall arrives as a serialized Date; reading it through Calendar compares its fields
		// in the default time zone.
		shown.setTime((Date) scheduleCall(activity).getSerializableExtra("dateCall"));
		assertEquals(2026, shown.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, shown.get(Calendar.MONTH));
		assertEquals(16, shown.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, shown.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, shown.get(Calendar.MINUTE));
	}

	@Test
	public void alarmFiresAtPickedTimeOrOneSecondAfterTap() throws Exception {
		CallfakeregisterActivity activity = launch();
		typeNumber(activity, "5551234");
		// The tap time is taken before the click, so the delay covers the one-second lead plus the
		// click itself; the 3000 ms bound leaves room for that.
		long tap = new Date().getTime();
		scheduleCall(activity);
		long delay = shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime - tap;
		assertTrue("delay " + delay, delay >= 1000 && delay < 3000);

		// With 7:30 picked on btFakemeOn, the alarm is due at 07:30:00 on the current day.
		pickTime(activity, R.id.btFakemeOn, 7, 30);
		scheduleCall(activity);
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.HOUR_OF_DAY, 7);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// Comparing whole seconds ignores any milliseconds left in the trigger time.
		assertEquals(expected.getTimeInMillis() / 1000, shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime / 1000);
	}

	@Test
	public void alarmOpensRingingScreenThroughReceiver() throws Exception {
		CallfakeregisterActivity activity = launch();
		typeNumber(activity, "5551234");
		((CheckBox) activity.findViewById(R.id.cbVibrate)).performClick();
		scheduleCall(activity);
		// send() fires the PendingIntent, and idling the main looper delivers the broadcast to the
		// receiver, which starts the call screen.
		shadowOf(alarms()).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(InCallScreenFakeActivity.class.getName(), call.getComponent().getClassName());
		// The start comes from the receiver's context rather than an activity, which needs
		// NEW_TASK.
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ActivityController<InCallScreenFakeActivity> screen = Robolectric.buildActivity(InCallScreenFakeActivity.class, call).setup();
		assertEquals(app.getString(R.string.incoming_call), text(screen.get(), R.id.incommingText));
		assertEquals("5551234", text(screen.get(), R.id.phoneText));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration starts on the ringing thread, so the test polls for it instead of checking at
		// once.
		await(() -> shadowOf(vibrator).isVibrating());
		assertTrue(shadowOf(vibrator).isVibrating());

		// Pausing the screen leads to the process kill that awaitKilled waits for.
		screen.pause();
		awaitKilled();
	}
}
