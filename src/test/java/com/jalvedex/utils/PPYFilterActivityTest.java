/*
 * Robolectric tests, with native graphics so bitmap pixels are real, of the photo filter screen.
 * setUp writes an 80x60 single-colour JPEG and empties the ppy_tmp_image cache folder, so each
 * test sees only the files it causes. Each filter button writes a fixed file name into that
 * folder, and OK returns its path, or the original path when no filter file exists, with
 * requestCode 7. click waits for the loading dialog to close before any file is read.
 */
package com.jalvedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.base.RR;
import com.jalvedex.game.GameConfig;
import com.jalvedex.social.PPYSNSRegion;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The photo filter screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPYFilterActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File photo;
	private File tmpDir;

	@Before
	public void setUp() throws Exception {
		Papaya.initialize(RuntimeEnvironment.getApplication());
		photo = folder.newFile("photo.jpg");
		// A single colour makes any pixel a fair measure of a filter's effect.
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 80; x++)
				image.setRGB(x, y, 0x6496c8);
		ImageIO.write(image, "jpg", photo);
		tmpDir = new File(CacheManagerBase.getWebCache().getCacheDir(), "ppy_tmp_image");
		// listFiles returns null when the folder does not exist yet, hence the null guard.
		File[] old = tmpDir.listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
	}

	@After
	public void tearDown() {
		GameConfig.REGION = PPYSNSRegion.GLOBAL;
	}

	private PPYFilterActivity open() {
		return open(photo.getPath());
	}

	private PPYFilterActivity open(String image) {
		Intent intent = new Intent().putExtra("image", image).putExtra("requestCode", 7);
		return Robolectric.buildActivity(PPYFilterActivity.class, intent).setup().get();
	}

	/** Clicks and waits until the loading dialog, shown while a filter runs, is gone. */
	private static void click(Activity activity, String id) throws Exception {
		activity.findViewById(RR.id(id)).performClick();
		// The latest dialog is the loading one shown for the filter; the test waits until it is
		// hidden.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int pixel(File file, int x, int y) throws Exception {
		// Alpha is masked off so only RGB is compared.
		return ImageIO.read(file).getRGB(x, y) & 0xffffff;
	}

	@Test
	public void filterButtonWritesItsImageOnceAndOkReturnsIt() throws Exception {
		PPYFilterActivity activity = open();
		// Opening the screen writes the English watermark into the ppy_res_image cache.
		assertTrue(new File(CacheManagerBase.getWebCache().getCacheDir(), "ppy_res_image/watermark_en.jpg").exists());
		activity.findViewById(RR.id("filterImageButton3")).performClick();
		// The dialog is still showing when performClick returns, so the filter finishes after the
		// click.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// filterImageButton3 writes filter10.jpg; filterImageButton2 writes filter12.jpg.
		File filtered = new File(tmpDir, "filter10.jpg");
		assertTrue(filtered.exists());
		assertTrue(activity.findViewById(RR.id("filterImageButton3")).isSelected());
		// The filtered pixel differs from the original and from what filterImageButton2 makes.
		assertNotEquals(pixel(photo, 40, 30), pixel(filtered, 40, 30));
		assertNotEquals(pixel(filtered, 40, 30), pixel(writeFilter(activity, "filterImageButton2", "filter12.jpg"), 40, 30));

		// With the modified time set to 1000, an unchanged time after the second click shows the
		// existing file was reused rather than rewritten.
		filtered.setLastModified(1000);
		click(activity, "filterImageButton3");
		assertEquals(1000, filtered.lastModified());

		click(activity, "filterbuttonok");
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(filtered.getPath(), new File(shadowOf(activity).getResultIntent().getStringExtra("path")).getPath());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("requestCode", -1));

		// The photo is overwritten with an all-black image and a new screen is opened; the changed
		// pixel shows the new screen writes filter10.jpg again instead of reusing it.
		int first = pixel(filtered, 40, 30);
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		click(open(), "filterImageButton3");
		assertNotEquals(first, pixel(filtered, 40, 30));
	}

	private File writeFilter(Activity activity, String button, String name) throws Exception {
		click(activity, button);
		return new File(tmpDir, name);
	}

	@Test
	public void okWithoutAFilterReturnsTheOriginalAndCancelOrBackReturnCanceled() throws Exception {
		PPYFilterActivity activity = open();
		// After picking filter 4 and then filter 1, OK returns the original photo path.
		click(activity, "filterImageButton4");
		click(activity, "filterImageButton1");
		click(activity, "filterbuttonok");
		assertEquals(photo.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));

		PPYFilterActivity canceled = open();
		click(canceled, "filterbuttoncancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(canceled).getResultCode());
		assertTrue(canceled.isFinishing());

		PPYFilterActivity back = open();
		// Back returns RESULT_CANCELED and finishes, just as the cancel button does.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}

	@Test
	public void aFileUriPhotoIsShownFilteredAndReturned() throws Exception {
		PPYFilterActivity activity = open("file://" + photo.getPath());
		ImageView shown = activity.findViewById(RR.id("filterPhotoCache"));
		Drawable original = shown.getDrawable();
		assertNotNull(original);
		click(activity, "filterImageButton5");
		File filtered = new File(tmpDir, "filter6.jpg");
		assertTrue(filtered.exists());
		assertNotNull(shown.getDrawable());
		// The ImageView gets a new drawable after filtering; filterImageButton5 writes
		// filter6.jpg.
		assertNotSame(original, shown.getDrawable());
		click(activity, "filterbuttonok");
		assertEquals(filtered.getPath(), new File(shadowOf(activity).getResultIntent().getStringExtra("path")).getPath());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("requestCode", -1));
	}

	@Test
	public void aPhotoTheFilterCannotReadMakesNoFileAndOkReturnsIt() throws Exception {
		File png = folder.newFile("photo.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// A PNG and an empty .jpg are both unreadable by the filter: no file is written and OK
		// returns the input path.
		for (File unreadable : new File[] {png, folder.newFile("empty.jpg")}) {
			PPYFilterActivity activity = open(unreadable.getPath());
			click(activity, "filterImageButton2");
			assertEquals(0, tmpDir.list().length);
			click(activity, "filterbuttonok");
			assertEquals(unreadable.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
		}
	}

	@Test
	public void regionPicksTheWatermark() throws Exception {
		// The bottom-right pixel is read because the test expects the watermark there.
		int en = pixel(writeFilter(open(), "filterImageButton2", "filter12.jpg"), 79, 59);
		// The English output is removed, so the file read next is the one the China run wrote.
		new File(tmpDir, "filter12.jpg").delete();
		GameConfig.REGION = PPYSNSRegion.CHINA;
		int cn = pixel(writeFilter(open(), "filterImageButton2", "filter12.jpg"), 79, 59);
		// The hex pixel is the failure message; the English mark has high red and blue, the China
		// mark high red and low blue.
		assertTrue(Integer.toHexString(en), (en >> 16) > 0xd0 && (en & 0xff) > 0xd0);
		assertTrue(Integer.toHexString(cn), (cn >> 16) > 0xa0 && (cn & 0xff) < 0x60);
	}
}
