/*
 * Lets the user choose a number (from contacts or typed), an optional call-log date and time, a
 * ring time and ring/vibrate options, then schedules a broadcast through AlarmManager that later
 * sets off the fake call. Buttons in onCreate open managed dialogs through showDialog, and
 * onCreateDialog builds each one. The picker listeners write the chosen values into fields and
 * relabel the matching button. onActivityResult fills destinyNumber and contactName from the
 * contact picker that openContactList opens. The call button reads all these fields when pressed,
 * and only destinyNumber must be set.
 */
package br.com.ralrorex.fakecall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class CallfakeregisterActivity extends Activity {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; SELECT_CONTACT has no
	 * case there, so onCreateDialog returns null for it.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	final static int SELECT_TYPE_OF_CONTACT = 2;
	final static int SELECT_CONTACT = 3;
	final static int PUT_NUMBER = 4;
	final static int PUT_TIME_TASK = 5;

	/**
	 * Set by both the date picker and the time picker; when true, the picked date and time are
	 * sent as dateCall for the call-log entry.
	 */
	private Boolean isConfiguredDate = false;
	/**
	 * Stays null until a contact or typed number is chosen, and the call button refuses to
	 * schedule while it is null.
	 */
	private String destinyNumber = null;
	private String contactName = null;

	// The callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			isConfiguredDate = true;
			updateTime();
		}
	};

	// The callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListenerTask = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHourTask = hourOfDay;
			mMinuteTask = minute;
			isConfiguredDateTask = true;
			updateTimeTask();
		}
	};

	// The callback used to indicate the user is done filling in the date
	// they dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			isConfiguredDate = true;
			updateDate();
		}
	};

	private int mHour;
	private int mMinute;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHourTask;
	private int mMinuteTask;
	protected boolean isConfiguredDateTask = false;

	/**
	 * Neither requestCode nor resultCode is checked; any returned data is read as a picked contact
	 * row.
	 */
	protected void onActivityResult(int requestCode,
	                                int resultCode, Intent data)
	{

		if (data != null) {
			Button numberButton = (Button) findViewById(R.id.numberBT);
			Uri u = data.getData(); //populando o objecto u da classe Uri
			Cursor c = managedQuery(u, null, null, null, null);
			c.moveToNext();

			// The pick comes from the contacts table, and the Phone constants used here share its
			// column names for display name, has-phone flag and id.
			int nameColumn = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			String name = c.getString(nameColumn);

			int IndexTemTelefone = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
			String contactId = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

			String query = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;

			// Contacts whose has-phone value is 0 are skipped, leaving the current number and name
			// unchanged.
			if (Integer.parseInt(c.getString(IndexTemTelefone)) > 0) {
				Cursor C_Telefones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				        query, null, null);
				int count = C_Telefones.getCount();
				if (count > 0) {
					int IndexTelefone = C_Telefones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					// Only the first phone row is used when the contact has several numbers.
					C_Telefones.moveToFirst();
					String telefone = C_Telefones.getString(IndexTelefone);

					Toast.makeText(this, getResources().getString(R.string.contact_1) + name + " | " + telefone, Toast.LENGTH_LONG).show();
					destinyNumber = telefone;
					numberButton.setText(destinyNumber);
					contactName = name;
				}
				C_Telefones.close();
			}
		}
	}

	/**
	 * Request code 1 is not checked when the result arrives.
	 */
	public void openContactList() {
		Uri u = Uri.parse("content://com.android.contacts/contacts");
		Intent i = new Intent(Intent.ACTION_PICK, u); //utilizando o intent e os dados do endereço 'u'
		startActivityForResult(i, 1); //iniciando da activity
	}

	public Dialog createTypeOfContactDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.select_destination_id);
		dialog.setTitle(getResources().getString(R.string.select_the_contact));

		Button fromContacts = (Button) dialog.findViewById(R.id.fromContacts);
		Button keyboard = (Button) dialog.findViewById(R.id.keyboard);

		fromContacts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// hide keeps the dialog instance, which the framework reuses on the next
				// showDialog for the same id.
				dialog.hide();
				openContactList();
			}
		});

		keyboard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.hide();
				showDialog(PUT_NUMBER);

			}
		});

		return dialog;

	}

	public Dialog createByKeyBoardDialog() {
		final Button numberButton = (Button) findViewById(R.id.numberBT);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.keyboard_contact);
		dialog.setTitle(getResources().getString(R.string.select_the_contact));

		Button selectButton = (Button) dialog.findViewById(R.id.select);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelKeyboard);
		final EditText number = (EditText) dialog.findViewById(R.id.keyboardPhone);
		// Filled only when the dialog is first built, since later showDialog calls reuse the same
		// instance.
		number.setText(destinyNumber);
		selectButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String content = number.getText().toString();
				if (content.length() == 0) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.pls_valid_number), Toast.LENGTH_LONG).show();
				} else {
					destinyNumber = content;
					// Cleared so a typed number is not shown under a previously picked contact's
					// name.
					contactName = null;
					numberButton.setText(destinyNumber);
					// Emptied so the reused dialog opens with a blank field next time.
					number.setText("");
					dialog.hide();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				number.setText("");
				dialog.hide();
			}
		});
		return dialog;
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// The starting values are the fields at first creation; after that the cached picker
			// keeps its own state.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
			break;
		case SELECT_TYPE_OF_CONTACT:
			dialog = createTypeOfContactDialog();
			break;
		case PUT_TIME_TASK:
			dialog = new TimePickerDialog(this, mTimeSetListenerTask, mHourTask, mMinuteTask, false);
			break;
		case PUT_NUMBER:
			dialog = createByKeyBoardDialog();
			break;
		}
		return dialog;
	}

	private void updateTime() {
		Button timeButton = (Button) findViewById(R.id.timeBT);
		// Values are not zero-padded: hour 9, minute 5 shows "9:5".
		timeButton.setText(new StringBuilder().append(mHour).append(":").append(mMinute));
	}

	private void updateDate() {
		Button dateButton = (Button) findViewById(R.id.dateBT);
		// Calendar months start at 0, so an mMonth of 0 is displayed as 1.
		dateButton.setText(new StringBuilder().append(mYear).append("/").append(mMonth + 1).append("/").append(mDay));
	}

	private void updateTimeTask() {
		Button fakemeOnButton = (Button) findViewById(R.id.btFakemeOn);
		fakemeOnButton.setText(new StringBuilder().append(mHourTask).append(":").append(mMinuteTask));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final Button callButton = (Button) findViewById(R.id.btCall);
		final Button dateButton = (Button) findViewById(R.id.dateBT);
		final Button timeButton = (Button) findViewById(R.id.timeBT);
		final Button numberButton = (Button) findViewById(R.id.numberBT);
		final Button fakemeOnButton = (Button) findViewById(R.id.btFakemeOn);
		fakemeOnButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(PUT_TIME_TASK);
			}
		});
		numberButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(SELECT_TYPE_OF_CONTACT);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Seeds every picker with the current moment, so an untouched picker still holds usable
		// values.
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHourTask = mHour;
		mMinuteTask = mMinute;
		// add a click listener to the button
		dateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});
		timeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (destinyNumber == null) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.pls_valid_number), Toast.LENGTH_LONG).show();
					return;
				}
				try {
					Intent sentI = new Intent("FAKECALLSERVICE");
					Date dateToPut = null;
					if (isConfiguredDate) {
						Calendar c = Calendar.getInstance();
						// Seconds and milliseconds keep the current moment's values because this
						// set only replaces year through minute.
						c.set(mYear, mMonth, mDay, mHour, mMinute);
						dateToPut = c.getTime();
					}
					if (dateToPut != null) {
						sentI.putExtra("dateCall", dateToPut);
					}
					sentI.putExtra("NumberDialler", destinyNumber);
					// Null when the number was typed; the call screen then keeps its layout's name
					// text.
					sentI.putExtra("NomeDialler", contactName);
					sentI.putExtra("callerTopString", getResources().getString(R.string.incoming_call));
					CheckBox isVibrating = (CheckBox) findViewById(R.id.cbVibrate);
					CheckBox isRinging = (CheckBox) findViewById(R.id.cbRinging);
					sentI.putExtra("vibrating", isVibrating.isChecked());
					sentI.putExtra("ringing", isRinging.isChecked());

					long triggerAtTime = -1;
					// Today at the chosen hour and minute; if that moment has already passed,
					// AlarmManager fires the alarm immediately.
					if (isConfiguredDateTask) {
						Calendar c = Calendar.getInstance();
						c.setTime(new Date());
						c.set(Calendar.HOUR_OF_DAY, mHourTask);
						c.set(Calendar.MINUTE, mMinuteTask);
						c.set(Calendar.SECOND, 0);
						triggerAtTime = c.getTimeInMillis();

						Log.i("alarm", c.getTime() + "");
					} else {
						Log.i("alarm", new Date() + "");
						// With no ring time chosen, the call rings about one second after
						// scheduling.
						triggerAtTime = new Date().getTime() + 1000;
					}

					// Request code 0 and the same action make every press yield the same
					// PendingIntent; FLAG_UPDATE_CURRENT swaps in the new extras and set then
					// replaces the earlier alarm, so only the latest call stays scheduled.
					PendingIntent pi = PendingIntent.getBroadcast(CallfakeregisterActivity.this, 0, /* requestCode */
					sentI, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
					// RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
					am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);

					Toast.makeText(getBaseContext(), getResources().getString(R.string.your_message_sucessfull), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.error_sending), Toast.LENGTH_LONG).show();
					Log.i("testing", e.toString());
					Log.i("testing", "error", e);
				}

			}
		});

	}
}
