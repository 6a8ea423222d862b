package br.com.ralrorex.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallfakeregisterActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the activity that the manifest's launcher entry names, as the launcher would. */
	private CallfakeregisterActivity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return (CallfakeregisterActivity) Robolectric.buildActivity(cls.asSubclass(CallfakeregisterActivity.class), intent).setup().get();
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void opensFromLauncherAndRefusesCallWithoutNumber() throws Exception {
		CallfakeregisterActivity activity = launch();
		Button number = (Button) activity.findViewById(R.id.numberBT);
		assertEquals(app.getString(R.string.number_phone), number.getText().toString());

		activity.findViewById(R.id.btCall).performClick();

		assertEquals(app.getString(R.string.pls_valid_number), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}
}
