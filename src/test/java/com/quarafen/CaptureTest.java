/*
 * Robolectric tests that drive the capture flow end to end: the home screen's add popup, camera
 * and gallery results, the photo and video previews, and their uploads, checked against the
 * server's photo list. Each test starts from startedToken, so it runs as a fresh user. The
 * camera's part is played by writing a fixture into the file the camera intent names. Failures are
 * produced with a missing picture, a cancelled result or a token the server rejects.
 */
package com.quarafen;

import static com.quarafen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.VideoView;

import com.quarafen.main.*;
import com.quarafen.popwindow.SettingTipPopWindow;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.FilesUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/**
 * AppTestRunner's static block starts the local album server before any app class reads
 * quarafen.server.
 */
@RunWith(AppTestRunner.class)
public class CaptureTest {

	/** taps the add button and one entry of its popup, returning what was started */
	private static IntentForResult choose(AlbumAty home, int entry) {
		// click idles the main looper, so the popup exists before its entry is looked up.
		click(home, R.id.btnaddphoto);
		latestPopup().getContentView().findViewById(entry).performClick();
		// The started intent is consumed here, so each call sees only what this choice started.
		return shadowOf(home).getNextStartedActivityForResult();
	}

	/** the camera app's part: writes a picture into the file the intent names */
	private static File cameraWrites(IntentForResult started) throws Exception {
		// The camera's output is the file behind the EXTRA_OUTPUT Uri, which is where the activity
		// expects the picture.
		File file = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(fixture("photo.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	private static Intent nextStarted(Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void addPopupStartsCameraAndGalleries() {
		startedToken();
		AlbumAty home = openHome();
		IntentForResult photo = choose(home, R.id.tvtakephoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
		// The photo camera uses request code 0, which is distinct from PICK_PHOTO, TAKE_VIDEO and
		// PICK_VIDEO (1, 2, 3) asserted below.
		assertEquals(0, photo.requestCode);
		assertEquals(Uri.fromFile(home.tmpFile), photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		IntentForResult gallery = choose(home, R.id.tvphotolibrary);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		assertEquals(1, gallery.requestCode);
		IntentForResult video = choose(home, R.id.tvtakevideo);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
		assertEquals(2, video.requestCode);
		IntentForResult videos = choose(home, R.id.tvvideolibrary);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.intent.getData());
		assertEquals(3, videos.requestCode);
		// Each entry closes the popup, so after the last choice nothing is showing.
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void cameraPhotoIsPreviewedOrUploadedWhenSyncIsOn() throws Exception {
		startedToken();
		AlbumAty home = openHome();
		IntentForResult started = choose(home, R.id.tvtakephoto);
		cameraWrites(started);
		// loaded returns only after the loading window that this result opens has closed again.
		loaded(() -> shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null));
		String path = nextStarted(home, ShowPhotoActivity.class).getStringExtra("path");
		// With sync upload off, the shot ends up in FilesUtils.IMGPATH and opens in the preview,
		// and nothing reaches the server.
		assertEquals(new File(FilesUtils.IMGPATH).getAbsolutePath(), new File(path).getParent());
		assertTrue(new File(path).length() > 0);
		assertTrue(resources().isEmpty());

		// With sync on, the same camera result goes straight to upload instead of the preview.
		AppUtils.saveSyncUploadState(app(), true);
		IntentForResult again = choose(home, R.id.tvtakephoto);
		File shot = cameraWrites(again);
		loaded(() -> shadowOf(home).receiveResult(again.intent, Activity.RESULT_OK, null));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Any remaining started intents must be implicit ones, so no app screen such as the
		// preview was opened.
		for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null;) {
			assertNull(next.getComponent());
		}
		List<JSONObject> uploaded = resources();
		assertEquals(1, uploaded.size());
		// The server must return exactly the bytes the camera wrote.
		byte[] served = org.apache.http.util.EntityUtils.toByteArray(new org.apache.http.impl.client.DefaultHttpClient()
				.execute(new org.apache.http.client.methods.HttpGet(uploaded.get(0).getString("url"))).getEntity());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), served);

		IntentForResult empty = choose(home, R.id.tvtakephoto); // the camera answers without a picture
		cameraWrites(empty).delete();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android decodes a missing file
		loaded(() -> shadowOf(home).receiveResult(empty.intent, Activity.RESULT_OK, null));
		assertEquals("没有数据返回", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedPhotoOrVideoIsPreviewedAndMissingDataToasts() throws Exception {
		startedToken();
		AlbumAty home = openHome();
		File picked = fixture("photo.png");
		IntentForResult gallery = choose(home, R.id.tvphotolibrary);
		// The picked Uri points to a fixture, and the copy placed in IMGPATH must match it byte
		// for byte.
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		String path = nextStarted(home, ShowPhotoActivity.class).getStringExtra("path");
		assertEquals(new File(FilesUtils.IMGPATH).getAbsolutePath(), new File(path).getParent());
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(path).toPath()));

		IntentForResult videos = choose(home, R.id.tvvideolibrary);
		// A picked video is not copied; its Uri is passed on unchanged as videopath.
		Uri video = Uri.parse("file:///sdcard/DCIM/clip.mp4");
		shadowOf(home).receiveResult(videos.intent, Activity.RESULT_OK, new Intent().setData(video));
		assertEquals(video.toString(), nextStarted(home, ShowVideoActivity.class).getStringExtra("videopath"));

		IntentForResult cancelled = choose(home, R.id.tvphotolibrary);
		// A cancelled pick arrives with null data and must produce a toast rather than a crash.
		shadowOf(home).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals("没有数据返回", ShadowToast.getTextOfLatestToast());
	}

	private static File localPhoto() throws Exception {
		// The fixed name means each call rewrites the same file, giving later steps a fresh copy
		// after an upload has deleted the previous one.
		File file = new File(FilesUtils.IMGPATH, "20261212_100000.jpg");
		file.getParentFile().mkdirs();
		Files.copy(fixture("photo.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	@Test
	public void photoPreviewTipsOnceUploadsAndDeletesTheLocalFile() throws Exception {
		startedToken();
		File file = localPhoto();
		ShowPhotoActivity screen = showPhoto(file);
		// A fresh user has isFirstOpenCamera false, so the first preview shows the settings tip.
		assertTrue(latestPopup() instanceof SettingTipPopWindow && latestPopup().isShowing());
		latestPopup().getContentView().findViewById(R.id.imgclose).performClick();

		loaded(() -> click(screen, R.id.tvsavephoto));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// A successful upload deletes the local file and closes the preview.
		assertFalse(file.exists());
		assertTrue(screen.isFinishing());
		JSONObject uploaded = resources().get(0);
		assertEquals(1, uploaded.getInt("type"));
		// The upload carries the application's current place name as its location.
		assertEquals(MyApplication.locName, uploaded.getString("location"));

		File second = localPhoto();
		// The server rejects a token it never issued, so this upload fails, the file stays and the
		// screen stays open.
		AppUtils.saveToken(app(), "not-issued");
		ShowPhotoActivity again = showPhoto(second);
		// The tip was recorded as shown, so it does not appear a second time.
		assertFalse(latestPopup() instanceof SettingTipPopWindow);
		loaded(() -> click(again, R.id.tvsavephoto));
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(second.exists());
		assertFalse(again.isFinishing());
	}

	@Test
	public void photoPreviewRetakeShowsTheNewPhoto() throws Exception {
		startedToken();
		ShowPhotoActivity screen = showPhoto(localPhoto());
		click(screen, R.id.btnphototake);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		File shot = cameraWrites(started);
		ImageView image = (ImageView) screen.findViewById(R.id.imgphoto);
		Object before = image.getDrawable();
		loaded(() -> shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null));
		assertNotSame(before, image.getDrawable());
		// The retaken shot lands in IMGPATH under the camera file's name.
		assertTrue(new File(FilesUtils.IMGPATH, shot.getName()).length() > 0);

		// recreated while the camera is up, then the camera answers without a picture
		Intent intent = new Intent(app(), ShowPhotoActivity.class).putExtra("path", localPhoto().getPath());
		ActivityController<ShowPhotoActivity> controller = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup();
		click(controller.get(), R.id.btnphototake);
		// kept is the IMGPATH copy of the shot. It is deleted so that only the result handled
		// after recreation can bring it back.
		File kept = new File(FilesUtils.IMGPATH, cameraWrites(shadowOf(controller.get()).getNextStartedActivityForResult()).getName());
		kept.delete();
		// The new activity instance must still know the pending camera file, so this passes only
		// if that path survives recreation.
		controller.recreate();
		// Request code 1 is the preview screen's own camera request.
		loaded(() -> shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null));
		assertTrue(kept.length() > 0);

		click(controller.get(), R.id.btnphototake);
		cameraWrites(shadowOf(controller.get()).getNextStartedActivityForResult()).delete();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android decodes a missing file
		loaded(() -> shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, null));
		assertEquals("没有数据返回", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPreviewPlaysUploadsAndRecordsAgain() throws Exception {
		startedToken();
		// An empty path is refused with a toast.
		Intent none = new Intent(app(), ShowVideoActivity.class).putExtra("videopath", "");
		Robolectric.buildActivity(ShowVideoActivity.class, none).setup();
		assertEquals("文件路径不存在", ShadowToast.getTextOfLatestToast());

		File clip = File.createTempFile("clip", ".mp4");
		clip.deleteOnExit();
		// A short file that exists but cannot be played.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		Intent intent = new Intent(app(), ShowVideoActivity.class).putExtra("videopath", clip.getPath());
		ShowVideoActivity screen = Robolectric.buildActivity(ShowVideoActivity.class, intent).setup().get();
		// The player is given the path as its video URI.
		assertEquals(clip.getPath(), shadowOf((VideoView) screen.findViewById(R.id.videoview)).getVideoURIString());
		// the player's error on a file it cannot decode is handled once: no reload, no VideoView dialog
		assertTrue(shadowOf((VideoView) screen.findViewById(R.id.videoview)).getOnErrorListener()
				.onError(new android.media.MediaPlayer(), android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		// The error listener returns true, marking the error as handled, and shows a toast instead
		// of the player's default dialog.
		assertEquals("视频受损或者出现播放鼓掌", ShadowToast.getTextOfLatestToast());
		loaded(() -> click(screen, R.id.tvsavevideo));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		JSONObject uploaded = resources().get(0);
		// Videos are stored as type 2, against type 1 for photos, and the suffix is taken from the
		// file name.
		assertEquals(2, uploaded.getInt("type"));
		assertEquals("mp4", uploaded.getString("suffix"));

		click(screen, R.id.btnvideotake);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Recording again from the preview starts the video camera with request code 2.
		assertEquals(Arrays.asList(MediaStore.ACTION_VIDEO_CAPTURE, 2), Arrays.asList(started.intent.getAction(), started.requestCode));
	}
}
