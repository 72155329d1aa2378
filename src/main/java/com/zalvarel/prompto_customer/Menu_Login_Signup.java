/*
 * The launcher screen, as AccountsTest checks: Log in opens Customer_login and Sign up opens
 * Register_User. Each button finishes the menu after starting the next screen; Customer_login's
 * back key starts the menu again.
 */
package com.zalvarel.prompto_customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Menu_Login_Signup extends Activity {
	Button Login, Signup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_login_signup);

		Login = (Button) findViewById(R.id.btnMenuLogin);
		Signup = (Button) findViewById(R.id.btnMenuSignup);

		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Customer_login.class));
				// finish() takes the menu off the back stack, which is why other screens reopen it
				// explicitly.
				finish();
			}
		});

		Signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Register_User.class));
				finish();
			}
		});
	}
}
