package com.quarafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quarafen.popwindow.WaitingPopWindow;
import com.quarafen.main.AlbumAty;
import com.quarafen.main.R;
import com.quarafen.main.ShowPhotoActivity;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.HttpGetUtils;
import com.quarafen.utils.HttpUpLoadUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared by the tests: the server stand-in, waiting for the app's background work, seeding. */
public class AppTestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until the condition holds, while background tasks work. */
	public static void waitFor(Callable<Boolean> condition) {
		// A 15-second wall-clock limit; each pass advances the main looper 50 ms, then sleeps 20
		// ms of real time so background threads get to work.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test.
			throw new RuntimeException(e);
		}
		fail("condition not met in time");
	}

	/** The token the application fetched at start; every test is thereby a fresh user. */
	public static String startedToken() {
		// Robolectric keeps the app's static fields from test to test; a new process starts clear.
		com.quarafen.main.AlbumAty.isEditable = false;
		com.quarafen.main.SeeAlbumDetailAty.isEditable = false;
		// Marked mounted so the app's file code finds external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The token is fetched in the background at app start; once it is stored the app is ready.
		waitFor(() -> AppUtils.getToken(app()) != null);
		return AppUtils.getToken(app());
	}

	public static File fixture(String name) throws IOException {
		// A temporary copy, so tests can move or delete it without touching src/test/resources.
		File file = File.createTempFile("fixture", name);
		file.deleteOnExit();
		Files.copy(new File("src/test/resources/" + name).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Uploads one picture through the app's own upload call; returns the photo id. */
	public static String seed(String publisher, String location, String createTime, String album) throws Exception {
		return seed(publisher, location, createTime, album, fixture("photo.png"));
	}

	/** Uploads that file as a photo through the app's own upload call; returns the photo id. */
	public static String seed(String publisher, String location, String createTime, String album, File file) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("publisher", publisher);
		params.put("nickname", publisher);
		params.put("location", location);
		params.put("createTime", createTime);
		// fileType 1 is read back as type 1, a photo, in the tests.
		params.put("fileType", "1");
		params.put("albumName", album);
		JSONObject reply = new JSONObject(HttpUpLoadUtils.upLoadPhotoOrVideo(app(), params, file.getPath()));
		// "0000" is the server's success code.
		assertEquals("0000", reply.getString("code"));
		return reply.getJSONObject("result").getString("id");
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Runs a user action and waits until the loading window it opens has closed again. */
	public static void loaded(Runnable action) {
		PopupWindow before = latestPopup();
		action.run();
		// The popup must be new, the loading window, and closed; comparing with before keeps an
		// earlier closed loading window from ending the wait.
		waitFor(() -> latestPopup() != before && latestPopup() instanceof WaitingPopWindow && !latestPopup().isShowing());
	}

	/** Opens the launcher screen and waits for its photo list to load. */
	public static AlbumAty openHome() {
		AlbumAty[] home = new AlbumAty[1];
		// The activity is set up inside loaded, so the wait covers the photo list load it starts.
		loaded(() -> home[0] = Robolectric.buildActivity(AlbumAty.class).setup().get());
		return home[0];
	}

	/** Every resource in the user's photo list, as the server answers it. */
	public static List<JSONObject> resources() throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// The list nests publisher, date, place and photos, each under "list"; every photo's
		// "resource" is collected.
		JSONArray publishers = new JSONObject(HttpGetUtils.getUserAllPhotos(app())).getJSONObject("result").getJSONArray("list");
		for (int p = 0; p < publishers.length(); p++) {
			JSONArray dates = publishers.getJSONObject(p).getJSONArray("list");
			for (int d = 0; d < dates.length(); d++) {
				JSONArray places = dates.getJSONObject(d).getJSONArray("list");
				for (int l = 0; l < places.length(); l++) {
					JSONArray photos = places.getJSONObject(l).getJSONArray("list");
					for (int i = 0; i < photos.length(); i++) {
						found.add(photos.getJSONObject(i).getJSONObject("resource"));
					}
				}
			}
		}
		return found;
	}

	/** Opens the photo preview on a file and waits until it shows it (and its first-time tip). */
	public static ShowPhotoActivity showPhoto(File file) {
		Intent intent = new Intent(app(), ShowPhotoActivity.class).putExtra("path", file.getPath());
		ShowPhotoActivity screen = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
		ImageView image = (ImageView) screen.findViewById(R.id.imgphoto);
		// Done once the shown bitmap has the fixture's width of 20.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);
		return screen;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles the main looper so work posted by the click has run before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
