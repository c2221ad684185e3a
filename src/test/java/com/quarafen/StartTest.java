package com.quarafen;

import static com.quarafen.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarafen.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensWithTitleTabsAndAddButton() {
		startedToken();
		AlbumAty home = Robolectric.buildActivity(AlbumAty.class).setup().get();
		assertEquals("家庭相册", ((TextView) home.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvalbum).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvmyalbum).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnaddphoto).getVisibility());
	}

	@Test
	public void everyOtherScreenOpens() {
		Class<?>[] screens = { SeeAlbumDetailAty.class, PhotoViewerActivity.class, ShowPhotoActivity.class,
				ShowVideoActivity.class, ShareActivity.class, MySettingActivity.class, BuyCloudSpaceActivity.class,
				LocalAlbumDetailActivity.class, AlbumSelectedActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen, new Intent(app(), screen)).setup().get();
			waitFor(() -> true);
			assertFalse(screen.getSimpleName(), activity.isFinishing());
		}
	}

	@Test
	public void meTabShowsSettingsPanelAndPhotoTabBringsPageBack() {
		AlbumAty home = Robolectric.buildActivity(AlbumAty.class).setup().get();
		click(home, R.id.tvmyalbum);
		assertEquals(View.VISIBLE, home.findViewById(R.id.minesetting).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.my_listview).getVisibility());
		click(home, R.id.relbuycloudspace);
		assertEquals(BuyCloudSpaceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.relsetting);
		assertEquals(MySettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.tvalbum);
		assertEquals(View.GONE, home.findViewById(R.id.minesetting).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.my_listview).getVisibility());
	}

	@Test
	public void backTwiceClosesHome() {
		AlbumAty home = Robolectric.buildActivity(AlbumAty.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
