package com.weldevio.android.chargy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import unnamed.RechargeFlow;

/**
 * Registered in the manifest for received SMS: hands each message's sender and body (its parts
 * joined) to RechargeFlow.onSmsReceived, which looks for a recharge confirmation.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (parts == null || parts.length == 0)
			return;
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts)
			body.append(part.getMessageBody());
		RechargeFlow.onSmsReceived(parts[0].getOriginatingAddress(), body.toString());
	}

}
