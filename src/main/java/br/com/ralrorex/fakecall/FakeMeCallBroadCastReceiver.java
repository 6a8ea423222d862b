/*
 * Turns the alarm broadcast into the fake incoming-call screen, copying every extra across and
 * adding FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package br.com.ralrorex.fakecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FakeMeCallBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundles = intent.getExtras();

		Intent callIntent = new Intent(context, InCallScreenFakeActivity.class);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callIntent.putExtras(bundles);
		context.startActivity(callIntent);
	}

}
