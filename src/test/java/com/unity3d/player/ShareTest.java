/*
 * Checks AdsActivity's sharing calls: the share chooser, the tweet intent, the report mail and the
 * gallery save. Each reads a file under the app's files or cache dir and exposes it through the
 * app's FileProvider as a content URI. Every test first writes a small shot.png to the files dir.
 * Started intents are read from Robolectric's record, so a null from started() means nothing was
 * launched.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final AdsActivity activity = Host.launch();
	private final String shot = activity.getFilesDir() + "/shot.png";

	public ShareTest() throws Exception {
		Files.write(new File(shot).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// FileProvider keeps the roots it read once per process; each test here has a data dir of its own.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/**
	 * Pops the next started intent, so each one is read once; gives null when none is left.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void chooserSharesTheImageOrTheTextAlone() throws Exception {
		// Without an app that takes ACTION_SEND the chooser is not started, as the next test
		// shows.
		Host.addApp(activity, "com.example.share", Intent.ACTION_SEND, "*/*");
		activity.createChooser("Hello", shot);
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals("Hello", share.getStringExtra(Intent.EXTRA_TEXT));
		// A file under the files dir maps to the provider's files root, which gives this URI.
		assertEquals(Uri.parse("content://com.unity3d.player.provider/files/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// An empty path drops the image and shares the text alone as text/plain.
		activity.createChooser("Hello", "");
		share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void nothingIsSharedOutsideTheProviderOrWithoutAnApp() throws Exception {
		// No app is installed yet, so neither the chooser nor the mail starts anything.
		activity.createChooser("Hello", shot);
		activity.postReportMail();
		assertNull(started());

		Host.addApp(activity, "com.example.share", Intent.ACTION_SEND, "*/*");
		// A path outside the provider's roots is not shared, even with an app present.
		activity.createChooser("Hello", "/etc/hostname");
		assertNull(started());
	}

	@Test
	public void tweetSendsTheTextAndTheFile() {
		// Unlike the chooser, this starts with no app installed.
		activity.doTweet("Hello", shot);
		Intent tweet = started();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("Hello", tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("content://com.unity3d.player.provider/files/shot.png"), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
		// The read grant lets the receiving app open the content URI.
		assertTrue((tweet.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void reportMailAttachesEachFileAdded() throws Exception {
		Host.addApp(activity, "com.example.mail", Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
		activity.addFilePathData("/stale");
		// initFilePathData empties the list, so /stale is not attached.
		activity.initFilePathData();
		activity.addFilePathData(shot);
		// A cache-dir file maps to the provider's cache root.
		activity.addFilePathData(activity.getCacheDir() + "/log.txt");
		activity.postReportMail();
		Intent mail = started();
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"info@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(List.of(Uri.parse("content://com.unity3d.player.provider/files/shot.png"),
				Uri.parse("content://com.unity3d.player.provider/cache/log.txt")),
				mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void galleryGetsTheImageAndNotAMissingFile() {
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The stream is registered at the row URI the gallery insert is expected to yield, so the
		// copied bytes can be read back.
		resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);

		activity.doSaveGallery(shot);
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals("shot.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, saved.toByteArray());

		// A missing file adds no second insert, so nothing is saved for it.
		activity.doSaveGallery(activity.getFilesDir() + "/missing.png");
		assertEquals(1, resolver.getInsertStatements().size());
	}

	@Test
	public void smallCallsAnswer() {
		assertEquals("1.0", activity.getVersion());
		assertTrue(AdsActivity.isOnline(activity));
		assertFalse(activity.isFinishing());
		activity.quit();
		assertTrue(activity.isFinishing());
	}
}
