/*
 * Tests the app's server calls through its screens: the token fetch at start, the home timeline
 * with its publisher strip and location rows, edit mode with selection and deletion, the albums
 * page with create, rename and delete, the album detail screen that copies photos between albums,
 * the photo viewer and the album picker screen. Tests seed photos, open the home screen, then poll
 * with waitFor until background loads change views or toasts. Results are checked on screen and
 * also by asking the server again through HttpGetUtils. Static fields of AlbumAty and
 * SeeAlbumDetailAty carry state between screens and are read or set directly.
 */
package com.quarafen;

import static com.quarafen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarafen.main.*;
import com.quarafen.utils.AppUtils;
import com.quarafen.utils.FilesUtils;
import com.quarafen.utils.HttpGetUtils;
import com.quarafen.utils.HttpUrlConstants;
import com.quarafen.views.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ServerJobsTest {

	private static ListView list(AlbumAty home) {
		return (ListView) home.findViewById(R.id.my_listview);
	}

	/**
	 * Builds a fresh row view from the adapter without a recycled view, so it reflects the
	 * adapter's current data even for a row that is off screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String title(AlbumAty home) {
		return ((TextView) home.findViewById(R.id.tvtitle)).getText().toString();
	}

	/** the photos of one location row of the home list, as the row's grid shows them */
	private static MyGridView grid(ListView list, int position) {
		// Child views exist for laid-out rows alone, so the helper waits until the list has laid
		// out enough children before reading the grid of the requested one.
		waitFor(() -> list.getChildCount() > position);
		return (MyGridView) list.getChildAt(position).findViewById(R.id.my_gridview);
	}

	private static int photoCount(String response) throws Exception {
		// Counts occurrences of the quoted key: the -1 limit keeps trailing empty pieces, so a
		// response with two photoName keys splits into three pieces and yields 2; a null response
		// throws.
		return response.split("\"photoName\"", -1).length - 1;
	}

	private static List<String> albumNames() throws Exception {
		List<String> names = new ArrayList<String>();
		String response = HttpGetUtils.getUserAlbums(app());
		// A null response gives an empty list instead of failing; otherwise names are read from
		// result.list in the server's order.
		if (response != null) {
			JSONArray list = new JSONObject(response).getJSONObject("result").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				names.add(list.getJSONObject(i).getString("folderName"));
			}
		}
		return names;
	}

	@Test
	public void startFetchesTokenThatLaterCallsSend() throws Exception {
		String token = startedToken();
		// Starting the app already shows the token success toast.
		assertEquals("获取token成功", ShadowToast.getTextOfLatestToast());
		seed("爸爸", "青岛", "2026-12-01 10:00:00", "默认");
		// A token the server never issued makes the photo request return null, and putting the
		// real token back returns the one seeded photo.
		AppUtils.saveToken(app(), "not-issued");
		assertNull(HttpGetUtils.getUserAllPhotos(app()));
		AppUtils.saveToken(app(), token);
		assertEquals(1, photoCount(HttpGetUtils.getUserAllPhotos(app())));
	}

	@Test
	public void failedTokenRequestToastsAndSavesNothing() {
		startedToken();
		AppUtils.saveToken(app(), null);
		String tokenUrl = HttpUrlConstants.GETTOKENURL;
		// The static token URL is pointed at a missing path and restored in finally, because the
		// field outlives this test.
		HttpUrlConstants.GETTOKENURL = HttpUrlConstants.COMMON_HEAD + "/app/missing?";
		try {
			((MyApplication) app()).onCreate();
			waitFor(() -> "获取token失败".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(AppUtils.getToken(app()));
		} finally {
			HttpUrlConstants.GETTOKENURL = tokenUrl;
		}
	}

	@Test
	public void timelineShowsPublishersAndFirstPublishersRows() throws Exception {
		startedToken();
		// Two publishers, the first with two places: the strip holds two entries, datastate marks
		// the first as selected, and the list shows the first publisher's two rows, newest first.
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "默认");
		seed("爸爸", "济南", "2026-12-01 09:00:00", "默认");
		seed("妈妈", "杭州", "2026-12-01 08:00:00", "默认");
		AlbumAty home = openHome();
		waitFor(() -> list(home).getAdapter() != null);
		RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyclerview_horizontal);
		assertEquals(2, strip.getAdapter().getItemCount());
		assertEquals(1, AlbumAty.datastate[0]);
		assertEquals(2, list(home).getAdapter().getCount());
		View first = row(list(home), 0);
		assertEquals("2026-12-02", text(first, R.id.tv_data));
		assertEquals("青岛", text(first, R.id.tv_address));
		assertEquals("爸爸", text(first, R.id.tv_name));
		assertEquals("济南", text(row(list(home), 1), R.id.tv_address));
	}

	@Test
	public void emptyOrFailedPhotoListToasts() {
		startedToken();
		openHome();
		// With a valid token and nothing seeded the home screen toasts that no photos came back;
		// with an unissued token it toasts the load failure instead.
		waitFor(() -> "没有获取到照片信息".equals(ShadowToast.getTextOfLatestToast()));
		AppUtils.saveToken(app(), "not-issued");
		openHome();
		waitFor(() -> "获取照片列表失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Five places, enough rows that the list can scroll.
	 */
	private static final String[] PLACES = { "青岛", "济南", "深圳", "成都", "北京" };

	/** one row per place, more than the screen shows */
	private static void seedRowsToScroll(String album) throws Exception {
		for (String place : PLACES) {
			seed("爸爸", place, "2026-12-02 10:00:00", album);
		}
	}

	@Test
	public void tappingAnotherPublisherShowsTheirRows() throws Exception {
		startedToken();
		seedRowsToScroll("默认");
		seed("妈妈", "杭州", "2026-12-01 08:00:00", "默认");
		// Indices 2 to 9 add eight publishers, which with the two above gives ten strip entries.
		for (int i = 2; i < 10; i++) {
			seed("亲戚" + i, "地点" + i, "2026-12-01 08:00:00", "默认");
		}
		AlbumAty home = openHome();
		RecyclerView strip = (RecyclerView) home.findViewById(R.id.recyclerview_horizontal);
		waitFor(() -> strip.getChildCount() > 1 && list(home).getChildCount() > 0);
		// Scrolling to the last row first means the switch to another publisher starts from a
		// non-zero first visible position; the new publisher's single row must then be the
		// adapter's only row.
		list(home).setSelection(PLACES.length - 1);
		waitFor(() -> list(home).getFirstVisiblePosition() > 0);
		strip.getChildAt(1).performClick();
		// Selection is tracked per strip position in datastate: after tapping entry 1 it holds 1
		// there and 0 at entry 0.
		waitFor(() -> AlbumAty.datastate[1] == 1);
		assertEquals(0, AlbumAty.datastate[0]);
		assertEquals("杭州", text(row(list(home), 0), R.id.tv_address));
		assertEquals(1, list(home).getAdapter().getCount());

		assertEquals(10, strip.getAdapter().getItemCount());
		// The activity's own onItemClick is called with a null view to select the last of the ten
		// entries.
		home.onItemClick(null, 9);
		waitFor(() -> AlbumAty.datastate[9] == 1);
		assertEquals("地点9", text(row(list(home), 0), R.id.tv_address));
	}

	/** enters edit mode with a long press on the first row of a home screen with n photos */
	private AlbumAty editMode(int photos) throws Exception {
		startedToken();
		for (int i = 0; i < photos; i++) {
			// The index becomes the last seconds digit, so each photo gets a distinct time; this
			// holds for at most ten photos.
			seed("爸爸", "青岛", "2026-12-02 10:00:0" + i, "默认");
		}
		AlbumAty home = openHome();
		waitFor(() -> list(home).getAdapter() != null && list(home).getChildCount() > 0);
		// The long press goes straight to the list's listener for row 0, which turns on edit mode.
		list(home).getOnItemLongClickListener().onItemLongClick(list(home), list(home).getChildAt(0), 0, 0);
		waitFor(() -> true);
		return home;
	}

	@Test
	public void editModeSelectsCountsAndLeaves() throws Exception {
		AlbumAty home = editMode(3);
		// The title counts the selected photos; tapping the same grid item twice selects and then
		// deselects it.
		assertEquals("已选择0张照片", title(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.operateselectedphotobottomtitle).getVisibility());
		grid(list(home), 0).performItemClick(null, 1, 1);
		assertEquals("已选择1张照片", title(home));
		grid(list(home), 0).performItemClick(null, 2, 2);
		assertEquals("已选择2张照片", title(home));
		grid(list(home), 0).performItemClick(null, 1, 1);
		assertEquals("已选择1张照片", title(home));
		click(home, R.id.tvselectall);
		assertEquals("已选择3张照片", title(home));
		// In edit mode tvnewadd leaves edit mode, hides the bottom bar and resets the first
		// photo's selection flag to 0.
		click(home, R.id.tvnewadd);
		assertFalse(AlbumAty.isEditable);
		assertEquals(View.GONE, home.findViewById(R.id.operateselectedphotobottomtitle).getVisibility());
		assertEquals(Integer.valueOf(0), AlbumAty.mImages.get(0).mSelTag.get(0));

		list(home).getOnItemLongClickListener().onItemLongClick(list(home), list(home).getChildAt(0), 0, 0);
		assertTrue(AlbumAty.isEditable);
		// Back in edit mode leaves edit mode without finishing the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(AlbumAty.isEditable);
		assertFalse(home.isFinishing());
	}

	@Test
	public void deleteSelectedPhotosOneThenSeveral() throws Exception {
		AlbumAty home = editMode(4);
		// selectedNumber is static, so it is reset to make the empty delete reach the
		// nothing-selected toast whatever earlier state it had.
		AlbumAty.selectedNumber = 0;
		click(home, R.id.btndelete);
		assertEquals(home.getString(R.string.nophotoselected), ShadowToast.getTextOfLatestToast());

		grid(list(home), 0).performItemClick(null, 0, 0);
		click(home, R.id.btndelete);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// One of four photos is gone from the server, and the row's selection list shrinks to
		// three once the list reloads.
		assertEquals(3, photoCount(HttpGetUtils.getUserAllPhotos(app())));
		waitFor(() -> AlbumAty.mImages.get(0).mSelTag.size() == 3);

		// After the reload the edit flag is set again and row 0's view rebuilt, so its grid takes
		// selection clicks.
		AlbumAty.isEditable = true;
		list(home).getAdapter().getView(0, null, list(home));
		grid(list(home), 0).performItemClick(null, 0, 0);
		grid(list(home), 0).performItemClick(null, 1, 1);
		assertEquals(2, AlbumAty.selectedNumber);
		// The success toast has the same text as before, so the toast record is reset or the wait
		// below would pass at once.
		ShadowToast.reset();
		click(home, R.id.btndelete);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, photoCount(HttpGetUtils.getUserAllPhotos(app())));
		waitFor(() -> AlbumAty.mImages.get(0).mSelTag.size() == 1);
	}

	@Test
	public void shareFromEditBarOpensShareScreen() throws Exception {
		AlbumAty home = editMode(1);
		click(home, R.id.btnshare);
		assertEquals(ShareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static GridView albumGrid(AlbumAty home) {
		return (GridView) home.findViewById(R.id.myalbum_gridview);
	}

	@Test
	public void albumsPageShowsLocalCellAndAlbumsOrTheNoAlbumTip() throws Exception {
		startedToken();
		AlbumAty empty = openHome();
		loaded(() -> click(empty, R.id.tvalbumstate));
		// With no albums the page shows the no-album image and text.
		waitFor(() -> empty.findViewById(R.id.imgnoalbum).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvnoalbum).getVisibility());

		// A fixture copied into the local image folder gives the local cell a picture; Files.copy
		// throws if that file already exists.
		new File(FilesUtils.IMGPATH).mkdirs();
		java.nio.file.Files.copy(fixture("photo.png").toPath(), new File(FilesUtils.IMGPATH, "local.png").toPath());
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "旅行");
		AlbumAty home = openHome();
		loaded(() -> click(home, R.id.tvalbumstate));
		waitFor(() -> albumGrid(home).getAdapter() != null);
		// Cell 0 is the local cell and cell 1 the seeded album.
		assertEquals(2, albumGrid(home).getAdapter().getCount());
		View local = albumGrid(home).getAdapter().getView(0, null, albumGrid(home));
		assertEquals(home.getString(R.string.nouploadphotos), text(local, R.id.tvalbumname));
		assertTrue(((ImageView) local.findViewById(R.id.img_photothree)).getDrawable() instanceof BitmapDrawable);
		View folder = albumGrid(home).getAdapter().getView(1, null, albumGrid(home));
		assertEquals("旅行", text(folder, R.id.tvalbumname));
		assertEquals(View.VISIBLE, albumGrid(home).getVisibility());

		// recycled views: the folder's picture does not stay in the local cell, nor the local badge on a folder
		ImageView one = (ImageView) folder.findViewById(R.id.img_photoone);
		waitFor(() -> !(one.getDrawable() instanceof BitmapDrawable)); // the folder's photo, drawn rounded
		// Reusing the folder's view for cell 0 must put the local bitmap back and show the
		// not-uploaded badge; reusing it for cell 1 must hide the badge again.
		albumGrid(home).getAdapter().getView(0, folder, albumGrid(home));
		assertTrue(one.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, folder.findViewById(R.id.img_noupload).getVisibility());
		albumGrid(home).getAdapter().getView(1, folder, albumGrid(home));
		assertEquals(View.GONE, folder.findViewById(R.id.img_noupload).getVisibility());

		// Switching back to photos hides the album grid and shows the timeline list.
		loaded(() -> click(home, R.id.tvphotostate));
		assertEquals(View.GONE, albumGrid(home).getVisibility());
		assertEquals(View.VISIBLE, list(home).getVisibility());
	}

	/** types a name into the latest name popup and confirms it */
	private static void confirmName(int editId, int confirmId, String name) {
		PopupWindow popup = latestPopup();
		((EditText) popup.getContentView().findViewById(editId)).setText(name);
		popup.getContentView().findViewById(confirmId).performClick();
	}

	@Test
	public void createAlbumRefusesEmptyNameAndKeepsBothNames() throws Exception {
		startedToken();
		AlbumAty home = openHome();
		loaded(() -> click(home, R.id.tvalbumstate));
		waitFor(() -> home.findViewById(R.id.imgnoalbum).getVisibility() == View.VISIBLE);
		click(home, R.id.tvnewadd);
		// An empty name is refused with a toast, and the next confirmName acts on the latest popup
		// again to enter a real name.
		confirmName(R.id.edittitle, R.id.tvnewcreatealbumconfirm, "");
		assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
		confirmName(R.id.edittitle, R.id.tvnewcreatealbumconfirm, "旅行");
		// The grid counts the local cell plus each album, so one album gives 2 cells and two give
		// 3.
		waitFor(() -> albumGrid(home).getAdapter() != null && albumGrid(home).getAdapter().getCount() == 2);
		click(home, R.id.tvnewadd);
		confirmName(R.id.edittitle, R.id.tvnewcreatealbumconfirm, "生日");
		waitFor(() -> albumGrid(home).getAdapter().getCount() == 3);
		assertEquals(java.util.Arrays.asList("旅行", "生日"), albumNames());
	}

	@Test
	public void longPressRenamesOrDeletesAlbum() throws Exception {
		startedToken();
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "旅行");
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "生日");
		AlbumAty home = openHome();
		loaded(() -> click(home, R.id.tvalbumstate));
		waitFor(() -> albumGrid(home).getAdapter() != null);
		// Grid position 1 is the first server album, since position 0 is the local cell; the long
		// press opens a menu popup whose rename entry opens a second popup with the name field.
		albumGrid(home).getOnItemLongClickListener().onItemLongClick(albumGrid(home), null, 1, 1);
		latestPopup().getContentView().findViewById(R.id.tvrenamealbum).performClick();
		waitFor(() -> latestPopup().getContentView().findViewById(R.id.etalbumname) != null);
		confirmName(R.id.etalbumname, R.id.tvrenamealbumconfirm, "海边");
		// Cell views rebuilt from the adapter show the new names, and albumNames then confirms the
		// server holds both in order.
		waitFor(() -> "海边".equals(text(albumGrid(home).getAdapter().getView(1, null, albumGrid(home)), R.id.tvalbumname)));
		albumGrid(home).getOnItemLongClickListener().onItemLongClick(albumGrid(home), null, 2, 2);
		latestPopup().getContentView().findViewById(R.id.tvrenamealbum).performClick();
		waitFor(() -> latestPopup().getContentView().findViewById(R.id.etalbumname) != null);
		confirmName(R.id.etalbumname, R.id.tvrenamealbumconfirm, "派对");
		waitFor(() -> "派对".equals(text(albumGrid(home).getAdapter().getView(2, null, albumGrid(home)), R.id.tvalbumname)));
		assertEquals(java.util.Arrays.asList("海边", "派对"), albumNames());

		// Deleting at position 2 leaves two cells; deleting the last album shows the no-album tip
		// and leaves the grid without an adapter.
		albumGrid(home).getOnItemLongClickListener().onItemLongClick(albumGrid(home), null, 2, 2);
		latestPopup().getContentView().findViewById(R.id.tvdeletealbum).performClick();
		waitFor(() -> albumGrid(home).getAdapter().getCount() == 2);
		assertEquals(java.util.Arrays.asList("海边"), albumNames());

		albumGrid(home).getOnItemLongClickListener().onItemLongClick(albumGrid(home), null, 1, 1);
		latestPopup().getContentView().findViewById(R.id.tvdeletealbum).performClick();
		waitFor(() -> home.findViewById(R.id.imgnoalbum).getVisibility() == View.VISIBLE);
		assertNull(albumGrid(home).getAdapter());
		assertTrue(albumNames().isEmpty());
	}

	/** opens the album at grid cell 1 the way the home screen does */
	private SeeAlbumDetailAty openAlbum(AlbumAty home) {
		loaded(() -> click(home, R.id.tvalbumstate));
		waitFor(() -> albumGrid(home).getAdapter() != null);
		// Tapping cell 1 records a start of the detail screen; Robolectric does not launch it, so
		// the captured intent is used to build it.
		albumGrid(home).performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SeeAlbumDetailAty.class.getName(), intent.getComponent().getClassName());
		SeeAlbumDetailAty[] detail = new SeeAlbumDetailAty[1];
		loaded(() -> detail[0] = Robolectric.buildActivity(SeeAlbumDetailAty.class, intent).setup().get());
		return detail[0];
	}

	private static ListView detailList(SeeAlbumDetailAty detail) {
		return (ListView) detail.findViewById(R.id.photolistview);
	}

	@Test
	public void tappingAlbumOpensItsPhotos() throws Exception {
		startedToken();
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "旅行");
		seed("妈妈", "杭州", "2026-12-01 10:00:00", "生日");
		SeeAlbumDetailAty detail = openAlbum(openHome());
		assertEquals("旅行", ((TextView) detail.findViewById(R.id.tvtitle)).getText().toString());
		waitFor(() -> detailList(detail).getAdapter() != null);
		assertEquals(1, detailList(detail).getAdapter().getCount());
		assertEquals("青岛", text(detailList(detail).getAdapter().getView(0, null, detailList(detail)), R.id.tv_address));
	}

	@Test
	public void albumDetailCopiesPickedPhotosIntoOpenedAlbum() throws Exception {
		startedToken();
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "旅行");
		seed("妈妈", "杭州", "2026-12-01 10:00:00", "生日");
		seed("妈妈", "杭州", "2026-12-01 11:00:00", "生日");
		SeeAlbumDetailAty detail = openAlbum(openHome());
		waitFor(() -> detailList(detail).getAdapter() != null);
		// albumId is static; it is saved to check that copying into the album leaves it pointing
		// at the opened album.
		String opened = SeeAlbumDetailAty.albumId;

		// Tapping the title enters edit mode and shows the album picker popup.
		detail.findViewById(R.id.tvtitle).performClick();
		assertTrue(SeeAlbumDetailAty.isEditable);
		PopupWindow picker = latestPopup();
		ListView albums = (ListView) picker.getContentView().findViewById(R.id.albumlistview);
		waitFor(() -> albums.getAdapter() != null);
		View second = albums.getAdapter().getView(1, null, albums);
		assertEquals("生日", text(second, R.id.tvalbumname));
		// The picker row for the second album shows its name and its two photos as a count.
		assertEquals("2张", text(second, R.id.tvalbummount));
		ImageView two = (ImageView) second.findViewById(R.id.img_phototwo);
		// Waits for the second album's picture, then reuses the row for the first album and checks
		// the picture was replaced instead of kept.
		waitFor(() -> ((BitmapDrawable) two.getDrawable()).getBitmap().getWidth() == 20);
		albums.getAdapter().getView(0, second, albums); // 旅行, one photo, in the recycled row
		assertEquals(48, ((BitmapDrawable) two.getDrawable()).getBitmap().getWidth());
		ShadowToast.reset();
		click(detail, R.id.tvmovephotofinish);
		// Finishing with nothing picked shows a toast saying no photo is selected.
		assertEquals("您尚未选中任何照片", ShadowToast.getTextOfLatestToast());

		// Picking album 1 loads that album's single row into the detail list; one of its photos is
		// then selected and counted.
		albums.performItemClick(null, 1, 1);
		waitFor(() -> detailList(detail).getAdapter() != null && detailList(detail).getAdapter().getCount() == 1
				&& "杭州".equals(text(detailList(detail).getAdapter().getView(0, null, detailList(detail)), R.id.tv_address)));
		waitFor(() -> detailList(detail).getChildCount() > 0);
		((GridView) detailList(detail).getChildAt(0).findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		assertEquals("1", ((TextView) detail.findViewById(R.id.tvphotonumber)).getText().toString());
		// Finishing copies the picked photo into the opened album: it now holds two photos,
		// albumId points at it again, and the list shows its row.
		click(detail, R.id.tvmovephotofinish);
		waitFor(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(opened, SeeAlbumDetailAty.albumId);
		assertEquals(2, photoCount(HttpGetUtils.queryAllPhotosOfAlbum(app(), opened)));
		waitFor(() -> "青岛".equals(text(detailList(detail).getAdapter().getView(0, null, detailList(detail)), R.id.tv_address)));

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void albumDetailListScrollsThroughShorterAndFailedReloads() throws Exception {
		startedToken();
		seedRowsToScroll("旅行");
		seed("妈妈", "杭州", "2026-12-01 10:00:00", "生日");
		SeeAlbumDetailAty detail = openAlbum(openHome());
		String opened = SeeAlbumDetailAty.albumId;
		waitFor(() -> detailList(detail).getChildCount() > 0);
		// The list is scrolled to its last row so that each reload below starts from a scrolled
		// position.
		detailList(detail).setSelection(PLACES.length - 1);
		waitFor(() -> detailList(detail).getFirstVisiblePosition() > 0);

		// the picker's choice: an album with one row
		SeeAlbumDetailAty.albumId = new JSONObject(HttpGetUtils.getUserAlbums(app())).getJSONObject("result")
				.getJSONArray("list").getJSONObject(1).getString("id");
		// getPhotoList(0) reloads for the current albumId, and the shorter list must still lay out
		// its one row.
		loaded(() -> detail.getPhotoList(0));
		waitFor(() -> detailList(detail).getAdapter().getCount() == 1 && detailList(detail).getChildCount() == 1);

		SeeAlbumDetailAty.albumId = opened;
		loaded(() -> detail.getPhotoList(0));
		waitFor(() -> detailList(detail).getAdapter().getCount() == PLACES.length);
		// An unissued token makes the reload fail with a toast, and the list must still scroll
		// through the rows it already had.
		AppUtils.saveToken(app(), "not-issued");
		loaded(() -> detail.getPhotoList(0));
		assertEquals("获取照片列表失败", ShadowToast.getTextOfLatestToast());
		detailList(detail).setSelection(PLACES.length - 1);
		waitFor(() -> detailList(detail).getFirstVisiblePosition() > 0);
	}

	@Test
	public void photoViewerShowsDownloadsAndDeletes() throws Exception {
		startedToken();
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "默认");
		AlbumAty home = openHome();
		waitFor(() -> list(home).getAdapter() != null);
		grid(list(home), 0).performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.imgphotoviewer);
		// The viewer loads the photo in the background, so the test waits for its bitmap.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);

		File folder = new File(FilesUtils.ACCOUNT_IMAGE_BOOTDIR);
		// The download folder may not exist yet, in which case list returns null and the count
		// starts at 0.
		int before = folder.list() == null ? 0 : folder.list().length;
		click(viewer, R.id.btndownload);
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> folder.list() != null && folder.list().length == before + 1);

		click(viewer, R.id.btndelete);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After deletion the viewer's drawable holds no bitmap and the server has no photos;
		// downloading then toasts that the photo does not exist.
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(0, photoCount(HttpGetUtils.getUserAllPhotos(app())));
		click(viewer, R.id.btndownload);
		assertEquals("您要删除的照片不存在", ShadowToast.getTextOfLatestToast());

		// A text file with a jpg suffix is uploaded as a photo whose bytes are not an image.
		File text = File.createTempFile("note", ".jpg");
		text.deleteOnExit();
		java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "默认", text);
		Intent broken = new Intent(app(), PhotoViewerActivity.class).putExtra("photoid", "1")
				.putExtra("photourl", resources().get(0).getString("url"));
		PhotoViewerActivity other = Robolectric.buildActivity(PhotoViewerActivity.class, broken).setup().get();
		// With invalid image data disallowed, Robolectric's bitmap decoding fails on these bytes,
		// so the download must toast failure and add no file.
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android decodes
		click(other, R.id.btndownload);
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, folder.list().length);
	}

	@Test
	public void albumSelectedScreenLoadsAlbumsAndReturnsOk() throws Exception {
		startedToken();
		seed("爸爸", "青岛", "2026-12-02 10:00:00", "旅行");
		AlbumSelectedActivity screen = Robolectric.buildActivity(AlbumSelectedActivity.class).setup().get();
		// The albums load behind a dialog, and its dismissal marks the load as finished.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(screen, R.id.btnback);
		// Back returns RESULT_OK with an album extra and finishes the screen.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("album", shadowOf(screen).getResultIntent().getStringExtra("album"));
		assertTrue(screen.isFinishing());
	}
}
