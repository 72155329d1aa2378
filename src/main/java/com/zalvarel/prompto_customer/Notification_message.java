/*
 * Shows the text from the Message extra. Ok opens Dashboard, passing on the system_user_id it
 * received, and finishes. Unlike most screens here, it does not remove the title bar.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Notification_message extends Activity {
	TextView Message;
	Button Ok;
	String system_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_message);

		Bundle extras = getIntent().getExtras();
		// Carried unchanged to Dashboard when Ok is pressed.
		system_user_id = extras.getString("system_user_id");
		Message = (TextView) findViewById(R.id.tvNotificationMessage);
		Ok = (Button) findViewById(R.id.btnNotificationOk);
		Message.setText(extras.getString("Message"));

		Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Dashboard.class);
				i.putExtra("system_user_id", system_user_id);
				startActivity(i);
				finish();
			}
		});
	}
}
