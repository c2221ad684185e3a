/*
 * Screen and storage tests that need no server: the share screen's targets with and without their
 * apps installed, the settings toggles and their stored flags, the back buttons of simple screens,
 * the album database helper, the local album DAO, and two popups. Each test builds its activities
 * with Robolectric and drives them by clicks on view ids, then checks views, stored preferences or
 * returned rows.
 */
package com.quarafen;

import static com.quarafen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quarafen.db.LocalAlbumDao;
import com.quarafen.dbalbum.Album;
import com.quarafen.dbalbum.DbHelper;
import com.quarafen.main.*;
import com.quarafen.popwindow.DeleteOrUploadPhotoPopupWindow;
import com.quarafen.popwindow.FileTypeSelectedPopWindow;
import com.quarafen.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ScreensTest {

	@Test
	public void shareDisablesMissingAppsAndSharesThroughInstalledOnes() {
		// No packages are installed yet, so every share target starts disabled.
		ShareActivity missing = Robolectric.buildActivity(ShareActivity.class).setup().get();
		for (int id : new int[] { R.id.tv_toqq, R.id.tv_toweibo, R.id.tv_towechat, R.id.tv_tofriendcircle }) {
			assertFalse(missing.findViewById(id).isEnabled());
		}
		// Each pair is a button id and the drawable it must show as its top compound drawable;
		// index 1 of getCompoundDrawables is the top slot, and a positive bound width shows the
		// drawable was given bounds.
		int[][] greyed = { { R.id.tv_toqq, R.drawable.qq_unable }, { R.id.tv_toweibo, R.drawable.weibo_unable } };
		for (int[] target : greyed) {
			TextView button = (TextView) missing.findViewById(target[0]);
			assertEquals(target[1], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
			assertTrue(button.getCompoundDrawables()[1].getBounds().width() > 0);
		}

		// Three packages enable four targets, since both chat targets use one package; a second
		// activity is built after installing, so the checks run on a screen set up with the apps
		// present.
		for (String app : new String[] { "com.tencent.mobileqq", "com.sina.weibo", "com.tencent.mm" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(app().getPackageManager()).installPackage(info);
		}
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		int[] targets = { R.id.tv_toqq, R.id.tv_toweibo, R.id.tv_towechat, R.id.tv_tofriendcircle };
		String[] platforms = { QQ.NAME, SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME };
		for (int i = 0; i < targets.length; i++) {
			Platform platform = ShareSDK.getPlatform(platforms[i]);
			// The last share is captured before the click so assertNotSame proves the click
			// produced a new share instead of leaving an earlier one in place.
			Platform.ShareParams before = platform.getLastShare();
			assertTrue(share.findViewById(targets[i]).isEnabled());
			click(share, targets[i]);
			assertNotNull(platforms[i], platform.getLastShare());
			assertNotSame(before, platform.getLastShare());
		}
		click(share, R.id.tv_cancel);
		assertTrue(share.isFinishing());
	}

	@Test
	public void settingsShowAndStoreTheThreeToggles() {
		// Two flags are stored before the screen opens and the local album flag is not set here;
		// the screen must show upload checked and the other two unchecked.
		AppUtils.saveSyncUploadState(app(), true);
		AppUtils.saveLimitInternet(app(), true);
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		ToggleButton upload = (ToggleButton) settings.findViewById(R.id.tglupload);
		ToggleButton local = (ToggleButton) settings.findViewById(R.id.tglsyclocalalbum);
		ToggleButton limit = (ToggleButton) settings.findViewById(R.id.tgllimitupload);
		assertTrue(upload.isChecked());
		assertFalse(local.isChecked());
		assertFalse(limit.isChecked());
		// One click on each toggle changes the stored values: upload goes from true to false,
		// local album reads true, and the limit flag reads false.
		upload.performClick();
		local.performClick();
		limit.performClick();
		assertFalse(AppUtils.getSyncUploadState(app()));
		assertTrue(AppUtils.getSyncLocalAlbum(app()));
		assertFalse(AppUtils.getLimitInternet(app()));
		click(settings, R.id.btnmyback);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void smallScreensOpenWithTitleBarsAndBackCloses() {
		BuyCloudSpaceActivity buy = Robolectric.buildActivity(BuyCloudSpaceActivity.class).setup().get();
		assertEquals(buy.getString(R.string.buycloudspace), ((TextView) buy.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.btnback).getVisibility());
		click(buy, R.id.btnback);
		assertTrue(buy.isFinishing());
		LocalAlbumDetailActivity local = Robolectric.buildActivity(LocalAlbumDetailActivity.class).setup().get();
		assertNotNull(local.findViewById(R.id.headtitle));
		click(local, R.id.btnback);
		assertTrue(local.isFinishing());
	}

	private static Album album(String name) {
		Album album = new Album();
		album.setName(name);
		return album;
	}

	@Test
	public void dbHelperSavesListsUpdatesAndDeletesAlbums() {
		// getInstance is called first, with its result unused, before the static DbHelper calls.
		DbHelper.getInstance(app());
		Album trip = album("旅行");
		Album birthday = album("生日");
		DbHelper.saveAlbums(Arrays.asList(trip, birthday));
		// Saving gives each album a positive id, and the two ids differ.
		assertTrue(trip.getId() > 0 && trip.getId() != birthday.getId());
		trip.setName("海边");
		DbHelper.updateAlbums(Arrays.asList(trip));
		List<Album> all = DbHelper.getAllAlbums();
		assertEquals(2, all.size());
		// The renamed album keeps its id and its first place in the list, so the update changes
		// the row in place.
		assertEquals("海边", all.get(0).getName());
		assertEquals(trip.getId(), all.get(0).getId());
		DbHelper.deleteAlbums(Arrays.asList(trip));
		all = DbHelper.getAllAlbums();
		assertEquals(1, all.size());
		assertEquals("生日", all.get(0).getName());
	}

	/**
	 * Asserts the cursor holds exactly one row and returns one column of it; the finally block
	 * closes the cursor even when the count check fails.
	 */
	private static String only(Cursor cursor, String column) {
		try {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(column));
		} finally {
			cursor.close();
		}
	}

	@Test
	public void localAlbumDaoInsertsFindsUpdatesAndDeletes() {
		LocalAlbumDao dao = new LocalAlbumDao(app());
		// On a fresh table these two inserts are expected to get ids 1 and 2, which findById,
		// update and del use below.
		dao.insert("/sdcard/a.jpg", "2026-12-01", "青岛");
		dao.insert("/sdcard/b.jpg", "2026-12-02", "杭州");
		Cursor all = dao.findAll();
		assertEquals(2, all.getCount());
		all.close();
		assertEquals("/sdcard/a.jpg", only(dao.findById(1), "s_filepath"));
		dao.update("/sdcard/c.jpg", "2026-12-03", "济南", 1);
		assertEquals("济南", only(dao.findById(1), "s_address"));
		dao.del(2);
		// After deleting id 2 the updated first row is all that remains, so findAll itself must
		// return one row.
		assertEquals("/sdcard/c.jpg", only(dao.findAll(), "s_filepath"));
	}

	@Test
	public void photoPopupReportsByKindAndCountAndFileTypePopupDismisses() {
		BuyCloudSpaceActivity host = Robolectric.buildActivity(BuyCloudSpaceActivity.class).setup().get();
		View anchor = host.getWindow().getDecorView();
		// Each row is the popup kind, the photo count and the code the listener must receive on
		// confirm; for example kind 0 with 3 photos must report 7.
		int[][] cases = { { 0, 1, 6 }, { 0, 3, 7 }, { 1, 1, 8 }, { 1, 2, 9 } };
		for (int[] c : cases) {
			// A one-element array lets the lambda write the reported code; -1 means nothing was
			// reported.
			int[] reported = { -1 };
			DeleteOrUploadPhotoPopupWindow popup = new DeleteOrUploadPhotoPopupWindow(host, c[0], c[1]);
			popup.setActionListener(result -> reported[0] = result);
			popup.showPopupWindow(anchor);
			String question = ((TextView) popup.getContentView().findViewById(R.id.tvdeletephototitle)).getText().toString();
			// The question must contain the count followed by the photo unit, for example 3张 in
			// the second case.
			assertTrue(question, question.contains(c[1] + "张"));
			popup.getContentView().findViewById(R.id.tvdeletephotoconfirm).performClick();
			assertEquals(c[2], reported[0]);
			assertFalse(popup.isShowing());
		}
		FileTypeSelectedPopWindow types = new FileTypeSelectedPopWindow(host);
		// The popup is shown again before each button, because both cancel and confirm must
		// dismiss it.
		for (int button : new int[] { R.id.tvrenamealbumcancel, R.id.tvrenamealbumconfirm }) {
			types.showPopupWindow(anchor);
			assertTrue(types.isShowing());
			types.getContentView().findViewById(button).performClick();
			assertFalse(types.isShowing());
		}
	}
}
