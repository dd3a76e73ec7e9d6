/*
 * Drives the profile's picture flows from end to end. A tap on the header opens a sheet, the
 * chosen camera or album intent gets a faked result, and the crop intent that follows is answered.
 * The test then waits for the upload to reach the server state and for the new picture to show.
 * Each test sets the SD card state before it signs in and opens the profile, and every check on
 * the server reads the state held by the rule.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.view.VerifyCircleImage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.User;

/** Changing my avatar, my background or a published work's cover: camera or album, the system crop, the upload (3015). */
@RunWith(RobolectricTestRunner.class)
public class ChangePictureTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void avatarFromTheCameraIsCroppedCompressedUploadedAndShown() throws Exception {
		Me.sdCard(true);
		Me.MediaStoreScanner.install();
		String me = SignIn.weibo("w-lin", "小林");
		Me profile = Me.open("小林");

		profile.tapHeader(profile.view(R.id.roundlay));
		assertEquals("更换头像", Me.sheetTitle());
		Me.tapSheet(0);
		Intent camera = profile.startedForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data intent, so the crop must take its source from a file
		// path the app picked, which the next checks confirm.
		shadowOf(profile.main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = profile.startedForResult();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getData().getPath(), crop.getData().getPath().contains("/gaoshou/cam/photo_"));
		File cropped = profile.crop(crop, true);

		User user = standIn.server().state().user(me);
		// The upload runs apart from the test thread, so the test polls the user record until its
		// icon, empty at first, is set.
		Screens.await("the avatar upload", () -> !user.icon.isEmpty());
		// over 30 KB: sent re-compressed with the ratio the server set (SysCode)
		assertTrue(Me.uploaded(standIn.server(), user.icon).length < cropped.length());
		// both show the cropped picture cut to 200 x 200
		Screens.await("the new avatar in the menu", () -> isAvatar(((VerifyCircleImage) profile.main.dlg.getContentView().findViewById(R.id.my_head)).getCircularImage()));
		// The profile's own icon view must show the same 200 by 200 bitmap as the circular view in
		// the menu.
		assertTrue(isAvatar((ImageView) profile.view(R.id.userIcon)));
		// The signed-in user kept in AppContext must carry the icon name the server stored.
		assertEquals(user.icon, AppContext.user.getIcon());
	}

	@Test
	public void backgroundFromTheAlbumIsUploadedAndShown() throws Exception {
		Me.sdCard(true);
		String me = SignIn.weibo("w-lin", "小林");
		Me profile = Me.open("小林");

		profile.tapHeader(5, 20); // beside the avatar
		assertEquals("修改背景", Me.sheetTitle());
		// A tap away from the avatar brings up a different sheet, and in it index 1 is the album
		// choice.
		Me.tapSheet(1);
		Intent album = profile.startedForResult();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The album request targets the external images collection, and the row URI returned below
		// belongs to it.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		Uri picked = Uri.parse("content://media/external/images/media/3");
		shadowOf(profile.main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = profile.startedForResult();
		// The crop intent must reuse the picked content URI unchanged as its source.
		assertEquals(picked, crop.getData());
		File cropped = profile.crop(crop, false);

		User user = standIn.server().state().user(me);
		// The background field may be null before the upload, so it is checked for null as well as
		// for empty.
		Screens.await("the background upload", () -> user.background != null && !user.background.isEmpty());
		// 30 KB or less: sent as it is
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Me.uploaded(standIn.server(), user.background));
		// Only a bitmap-backed drawable counts, because any other drawable makes bitmapOf return
		// null and the wait goes on.
		Screens.await("the new background", () -> bitmapOf(((ImageView) profile.view(R.id.mybackground)).getDrawable()) != null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void coverOfAPublishedWorkIsUploadedAndTheListReloaded() throws Exception {
		Me.sdCard(true);
		SignIn.weibo("w-lin", "小林");
		String workId = PublishedWork.publish("折纸鹤");
		// The cover from before the change is kept so that the wait below can see the server
		// replace it.
		String oldCover = standIn.server().state().work(workId).icon;
		Me profile = Me.open("小林");

		// The cover button is clicked only after a long press on the cell's cover.
		profile.cell(0).findViewById(R.id.cover).performLongClick();
		profile.cell(0).findViewById(R.id.choise_cover).performClick();
		assertEquals("更换封面", Me.sheetTitle());
		Me.tapSheet(1);
		shadowOf(profile.main).receiveResult(profile.startedForResult(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/4")));
		profile.crop(profile.startedForResult(), true);

		Screens.await("the cover upload", () -> !oldCover.equals(standIn.server().state().work(workId).icon));
		String cover = standIn.server().state().work(workId).icon;
		// Item 0 of the adapter is a row list of works. Its first entry must carry the cover the
		// server now holds, which shows the list was fetched again.
		Screens.await("the list with the new cover", () -> cover.equals(((List<WorkBean>) profile.adapter().getItem(0)).get(0).getWorkicon()));
	}

	@Test
	public void withoutAnSdCardTheCameraPhotoIsRefused() throws Exception {
		// Without an SD card the camera result is answered just as before, but the flow must stop
		// before the crop.
		Me.sdCard(false);
		Me.MediaStoreScanner.install();
		String me = SignIn.weibo("w-lin", "小林");
		Me profile = Me.open("小林");

		profile.tapHeader(profile.view(R.id.roundlay));
		Me.tapSheet(0);
		shadowOf(profile.main).receiveResult(profile.startedForResult(), Activity.RESULT_OK, null);
		Screens.await("the hint", () -> "无法获取内置SD卡使用权限，不能使用图片".equals(Me.hint()));
		// No crop intent may follow the refusal.
		assertNull("no crop", profile.startedForResult());
		// The icon stays the empty string it starts with, which shows that nothing was uploaded.
		assertEquals("", standIn.server().state().user(me).icon);
	}

	/**
	 * Gives true only for a bitmap drawable of exactly 200 by 200. No drawable, or one not backed
	 * by a bitmap, gives false.
	 */
	private static boolean isAvatar(ImageView view) {
		Bitmap bitmap = bitmapOf(view.getDrawable());
		return bitmap != null && bitmap.getWidth() == 200 && bitmap.getHeight() == 200;
	}

	/**
	 * instanceof is false for null, so a view with no drawable also yields null.
	 */
	private static Bitmap bitmapOf(Drawable drawable) {
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
}
