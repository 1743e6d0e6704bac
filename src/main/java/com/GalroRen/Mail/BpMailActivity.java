/*
 * Shows an address-and-message form and reports its outcome to native code through
 * Natives.nativeBpMailCallback. onCreate fills the form from the "mail_address" and "mail_body"
 * extras and wires the buttons. It also registers a receiver for the SMS_SENT broadcast, which
 * reports Success or Fail and closes the activity. The contact button picks an email entry, whose
 * address onActivityResult copies into the address field; Cancel and Back report Cancel. Both exit
 * paths, activityEnd and onBackPressed, unregister the receiver and clear buttonLock.
 */
package com.GalroRen.Mail;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

public class BpMailActivity extends Activity {

	/**
	 * Same value as BpMail.e_BpSMS_RequestCode.
	 */
	public static final int e_BpSMS_Activity_RequestCode = 1002;
	/**
	 * Action name shared by the PendingIntent and the receiver's IntentFilter; the receiver only
	 * hears broadcasts whose action matches this string.
	 */
	String SENT = "SMS_SENT";

	PendingIntent sentPI;
	EditText txtMailAddress;
	EditText txtMailMessage;
	Button btnSendMail;
	Button btnMailCancel;
	Button btnMailContactView;
	BroadcastReceiver sendReceiver;

	/**
	 * Set once a send starts; while it is true, the send, cancel and contact handlers do nothing.
	 * Only activityEnd and onBackPressed clear it.
	 */
	boolean buttonLock = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("DevMailActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// The layout and view ids are resolved from a name and a resource type through
		// MainActivity.GetResID.
		setContentView(MainActivity.GetResID("mailsender", "layout"));

		btnSendMail = (Button) findViewById(MainActivity.GetResID("btnSendMail", "id"));
		btnMailCancel = (Button) findViewById(MainActivity.GetResID("btnMailCancel", "id"));
		btnMailContactView = (Button) findViewById(MainActivity.GetResID("btnMailContactView", "id"));
		txtMailAddress = (EditText) findViewById(MainActivity.GetResID("txtMailAddress", "id"));
		txtMailMessage = (EditText) findViewById(MainActivity.GetResID("txtMailMessage", "id"));

		Intent intent = getIntent();
		String receiveNumber = intent.getStringExtra("mail_address");
		String receiveMessage = intent.getStringExtra("mail_body");

		txtMailAddress.setText(receiveNumber);
		txtMailMessage.setText(receiveMessage);

		btnSendMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!buttonLock) {
					
					String mailAddress = txtMailAddress.getText().toString();
					String mailMessage = txtMailMessage.getText().toString();
					
					// Both fields must be non-empty. buttonLock is set after sendMail returns,
					// including when sendMail only showed the no-client toast.
					if (mailAddress.length() > 0 && mailMessage.length() > 0) {
						sendMail(mailAddress, mailMessage);
						
						buttonLock = true;
					} else {
						Toast.makeText(getBaseContext(),
								"Please enter both phone number and message.",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		btnMailCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!buttonLock) {
					Log.i("DevSMS", "Canceled");
					Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Cancel);
					activityEnd();
				}
			}
		});

		// 연락처 뷰
		btnMailContactView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!buttonLock) {
					Log.i("DevSMS", "ContactView");
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setData(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
					// The picker lists email entries, and its result comes back to
					// onActivityResult with request code 0.
					startActivityForResult(intent, 0);
				}
			}
		});

		// 문자 보내는 인텐트
		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		// 문자 보냈을 때 받는 수신자
		sendReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The four SmsManager errors all report Fail; any other code is ignored and the
				// activity stays open.
				switch (getResultCode()) {
				// After reporting, activityEnd unregisters this receiver and finishes the
				// activity.
				case Activity.RESULT_OK:
					Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Success);
					activityEnd();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Fail);
					activityEnd();
					break;
				}
			}
		};

		// SMS Receiver를 등록
		registerReceiver(sendReceiver, new IntentFilter(SENT));
	}

	@Override
	public void onBackPressed() {
		// Back is not checked against buttonLock, so it reports Cancel even while a send is
		// pending.
		Natives.nativeBpMailCallback(BpMail.e_BpMail_Event_Cancel);
		
		unregisterReceiver(sendReceiver);
		buttonLock = false;

		// super.onBackPressed finishes the activity, which happens only after the receiver has
		// been unregistered.
		super.onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("DevSMSActivity", "onActivityResult :" + requestCode);
		Log.i("DevSMSActivity", "onActivityResult :" + resultCode);
		Log.i("DevSMSActivity", "onActivityResult :" + data);

		// requestCode is not checked, so any RESULT_OK with data is handled as a contact pick,
		// including the result of sendMail's chooser, which also uses 0.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Uri result = data.getData();

				// The URI's last path segment is matched against Email.CONTACT_ID; when several
				// rows match, only the first address is used.
				String id = result.getLastPathSegment();

				final Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
						new String[] { id }, null);
				int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				if (cursor.moveToFirst()) {
					// 데이터를 가져와서 edittext에 넣어준다.
					String email = cursor.getString(emailIdx);
					txtMailAddress.setText(email);
				} else {
					Toast.makeText(getBaseContext(), "\ufffd\uc58c\ud216\ufffd\uacc8\uc394\u8036\uba2c\uae8f\u9913\ub739\ub9bd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}
				cursor.moveToFirst();
				cursor.close();
			} else {
				Log.i("DevSMSActivity", "onActivityResult : data is null!!!");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendMail(String mailAddress, String mailMessage) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		// Of the arguments, only mailAddress reaches the intent, as the first of two recipients;
		// the subject and text are fixed strings.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { mailAddress, "recipient@example.com" });
		i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
		i.putExtra(Intent.EXTRA_TEXT, "body of email");
		try {
			// The chooser's result returns to onActivityResult with the same request code 0 as the
			// contact picker.
			startActivityForResult(Intent.createChooser(i, "Send mail..."), 0);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	private void activityEnd() {
		// Android throws IllegalArgumentException when a receiver is unregistered twice, so this
		// and onBackPressed must not both run for one activity.
		unregisterReceiver(sendReceiver);
		buttonLock = false;
		finish();
	}
}
