/*
 * Reads the calls file line by line. After each line it idles the main looper and prints only
 * effects that are new since the previous line: Unity messages, started intents with nested ones
 * unwrapped, a newly shown dialog's buttons, content inserts, and whether the activity is
 * finishing. Logs and inserts are never cleared, so logsPrinted, insertsPrinted and dialogPrinted
 * record how far printing has got.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's part: launches AdsActivity as Android would, then calls its methods by name, one
 * line of the calls file (-Dcalls) each, as `method|arg|arg…`. `capture NAME` writes a PNG into the
 * files dir as a screen capture would, `tap LABEL` presses a button of the dialog that shows, and
 * `$files` in an argument stands for the files dir. Run: mvn -B test -Dtest=UnityHostExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private AdsActivity activity;
	private int logsPrinted;
	private int insertsPrinted;
	private AlertDialog dialogPrinted;

	@Test
	public void run() throws Exception {
		activity = Host.launch();
		// Share and mail apps are installed up front so that chooser and report mail calls start
		// an intent.
		Host.addApp(activity, "com.example.share", Intent.ACTION_SEND, "*/*");
		Host.addApp(activity, "com.example.mail", Intent.ACTION_SEND_MULTIPLE, "message/rfc822");

		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			// Split limit -1 keeps trailing empty fields, so "createChooser|Hello|" passes an
			// empty second argument rather than only one argument.
			String[] words = line.replace("$files", activity.getFilesDir().getPath()).split("\\|", -1);
			if (words[0].startsWith("capture ")) {
				// substring(8) drops the "capture " prefix, leaving the file name.
				try (FileOutputStream out = new FileOutputStream(activity.getFilesDir() + "/" + words[0].substring(8))) {
					Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} else if (words[0].startsWith("tap ")) {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// Ids -3 to -1 are BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE; every
				// button whose label matches the text after "tap " is clicked.
				for (int which = -3; which < 0; which++) {
					if (dialog.getButton(which) != null && dialog.getButton(which).getText().toString().equals(words[0].substring(4))) {
						dialog.getButton(which).performClick();
					}
				}
			} else {
				call(words);
			}
			// Idling before printing lets posted stub callbacks run, so their effects show under
			// the line that caused them.
			Host.idle();
			printEffects();
		}
	}

	/** Finds the method as AndroidJavaObject.Call does, by name and number of String arguments. */
	private void call(String[] words) throws Exception {
		// Walks up through the superclasses so that inherited methods are found too.
		for (Class<?> type = AdsActivity.class; type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				List<Object> args = new ArrayList<>();
				int next = 1;
				// A Context parameter gets the activity and String parameters take the words in
				// order; any other type, or a String with no word left, becomes null and rules the
				// method out.
				for (Class<?> parameter : method.getParameterTypes()) {
					args.add(parameter == Context.class ? activity
							: parameter == String.class && next < words.length ? words[next++] : null);
				}
				// A match needs the name, every word used and no null argument, so
				// "createChooser|Hello" skips a two-String createChooser; among same-name
				// candidates that fit, the first in getDeclaredMethods' unspecified order wins.
				if (method.getName().equals(words[0]) && next == words.length && !args.contains(null)) {
					method.setAccessible(true);
					Object result = method.invoke(activity, args.toArray());
					if (method.getReturnType() != void.class) {
						System.out.println("  returns " + result);
					}
					return;
				}
			}
		}
		System.out.println("  no such method");
	}

	private void printEffects() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		for (; logsPrinted < logs.size(); logsPrinted++) {
			System.out.println("  Unity receives " + logs.get(logsPrinted).msg);
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			printIntent("  starts ", intent);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is printed once, the first time it is seen showing.
		if (dialog != null && dialog != dialogPrinted && dialog.isShowing()) {
			dialogPrinted = dialog;
			// Unset buttons can exist but stay hidden, so only visible ones are listed.
			for (int which = -1; which >= -3; which--) {
				if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == android.view.View.VISIBLE) {
					System.out.println("  dialog button " + dialog.getButton(which).getText());
				}
			}
		}
		for (; insertsPrinted < shadowOf(activity.getContentResolver()).getInsertStatements().size(); insertsPrinted++) {
			ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(insertsPrinted);
			System.out.println("  inserts into " + insert.getUri() + ": " + insert.getContentValues());
		}
		if (activity.isFinishing()) {
			System.out.println("  activity finishing");
		}
	}

	/**
	 * A nested Intent, such as a chooser's EXTRA_INTENT, is printed the same way one level deeper,
	 * and String arrays are joined with commas.
	 */
	private static void printIntent(String prefix, Intent intent) {
		System.out.println(prefix + intent.getAction() + " " + intent.getType());
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				if (value instanceof Intent) {
					printIntent("    " + key + ": ", (Intent) value);
				} else {
					System.out.println("    " + key + ": " + (value instanceof String[] ? String.join(",", (String[]) value) : value));
				}
			}
		}
	}
}
