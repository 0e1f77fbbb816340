/*
 * Starts AdsActivity through Robolectric's full lifecycle, calls its Init, runs the main looper's
 * queued tasks and reads back what was logged under the Unity tag. Callers need idle() after each
 * call, since the stubs report by posting to the main looper.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Launches AdsActivity as Android does and reads what Unity receives. */
final class Host {
	static AdsActivity launch() {
		return Robolectric.buildActivity(AdsActivity.class).setup().get();
	}

	static AdsActivity init(String unitId, String privacyUrl) {
		AdsActivity activity = launch();
		// The same id fills all four id slots, so an empty one makes every stub ad load fail.
		activity.Init("Test", "pub-1", "app-1", unitId, unitId, unitId, unitId, privacyUrl, "Game");
		idle();
		return activity;
	}

	/** Installs an app whose activity takes the action for the MIME type. */
	static void addApp(AdsActivity activity, String packageName, String action, String type) throws Exception {
		ComponentName app = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(action, type);
		// Without CATEGORY_DEFAULT, an implicit startActivity would not match this filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Unity's messages so far, each as method(message), and forgets them. */
	static List<String> messages() {
		List<String> messages = ShadowLog.getLogsForTag("Unity").stream()
				.map(item -> item.msg.substring(item.msg.indexOf('.') + 1)).collect(Collectors.toList());
		ShadowLog.clear();
		return messages;
	}
}
