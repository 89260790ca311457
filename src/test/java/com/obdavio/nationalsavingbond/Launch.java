package com.obdavio.nationalsavingbond;

import static com.obdavio.nationalsavingbond.AppRun.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at Splash in Robolectric, its host here, and prints each screen it reaches and
 * what that screen shows. With -Dregister=PASSWORD it registers that password as a user would and
 * goes on to the tab bar's draw list. Not a test: run by the README's start command alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		reset();
		Login login = start();
		print(login);
		String password = System.getProperty("register", "");
		if (password.isEmpty() || login.findViewById(R.id.Registerlayout).getVisibility() != View.VISIBLE)
			return;
		TabbarActivity tabbar = register(login, password);
		print(tabbar);
		MainActivity main = openTab(tabbar, "KEY_BONDLIST", MainActivity.class);
		for (int i = 0; i < 100 && main.listadapter.getCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		print(main);
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("   " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
