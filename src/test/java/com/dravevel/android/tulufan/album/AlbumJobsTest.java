/*
 * Checks the album list against the server's picture sets, and checks the upload form end to end.
 * The upload test drives the form's checks in order: title, then scenic spot, then pictures. It
 * feeds the picture picker through a fake media-store provider whose rows are the paths of small
 * PNG files written into a temporary folder. The count of stored upload files and the server's
 * album answer confirm the post.
 */
package com.dravevel.android.tulufan.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.uploadimage.UploadImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import z.com.basic.SpFile;
import z.com.systemutils.SelectMulPicsActivity;

/**
 * The photo album and uploading photos into it.
 */
public class AlbumJobsTest extends AppTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** The phone's pictures, as the media store lists them to the picture picker. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance; the test fills it before
		 * registering the provider, and while it is empty a query returns no rows.
		 */
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One column, the media store's DATA path, with one row per path; the query's other
			// arguments are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumListsTheServersSetsAndATapOpensItsPictures() {
		AlbumActivity album = launch(AlbumActivity.class);
		View list = album.findViewById(R.id.list);
		waitUntil(() -> texts(list).contains("交河故城夕阳"));
		assertTrue(texts(list).contains("葡萄沟的夏天\n"));
		assertTrue(texts(list).contains("沙漠驼队\n"));

		setWith(list, "交河故城夕阳").performClick();
		Intent viewer = nextStarted(album);
		// The base URL is read from a system property, so the expected picture URLs follow
		// whatever server the tests are set to use.
		String base = System.getProperty("tulufan.requesturl");
		assertEquals(Arrays.asList(base + "files/pic/p6.png", base + "files/pic/p7.png"),
				viewer.getStringArrayListExtra("z_sys_urls"));
	}

	@Test
	public void uploadChecksTheFormThenPostsThePicturesIntoTheAlbum() throws Exception {
		// Built through a controller instead of launch, so the album screen can be paused once it
		// has started the upload screen.
		ActivityController<AlbumActivity> albumScreen = Robolectric.buildActivity(AlbumActivity.class).setup();
		AlbumActivity album = albumScreen.get();
		View list = album.findViewById(R.id.list);
		waitUntil(() -> texts(list).contains("沙漠驼队"));
		album.findViewById(R.id.ib_album_release_photo).performClick();
		albumScreen.pause();
		UploadImageActivity upload = launch(UploadImageActivity.class, nextStarted(album));
		// Waits for the scenery list to be saved before the scenic-spot dialog is opened below.
		waitUntil(() -> SpFile.getString("sampleSceneryList").length() > 0);
		View submit = upload.findViewById(R.id.upload_image_btn_comcomt);

		// Submitting with every field empty reports the missing title first; each later submit
		// fills one more field and gets the next refusal.
		submit.performClick();
		waitForToast("请先填写标题再提交！");
		String title = "上传测试" + System.nanoTime();
		((EditText) upload.findViewById(R.id.upload_image_et_title)).setText(title);
		submit.performClick();
		waitForToast("请先选择图片所属景区再提交！");
		upload.findViewById(R.id.upload_image_ll_scenery).performClick();
		RadioGroup spots = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog_rg);
		setWith(spots, "火焰山").performClick();
		submit.performClick();
		waitForToast("请至少选择一张图片再提交！");

		Pictures.paths = new String[] { picture("a.png"), picture("b.png") };
		// Registered under the "media" authority after the paths are set, so the picker's query of
		// the media store returns these two files.
		Robolectric.setupContentProvider(Pictures.class, "media");
		((GridView) upload.findViewById(R.id.upload_image_images)).performItemClick(null, 0, 0);
		SelectMulPicsActivity picker = launch(SelectMulPicsActivity.class, nextStarted(upload));
		GridView pictures = (GridView) picker.findViewById(R.id.z_sys_gv_pics);
		// Positions 0 and 1 are the two pictures; the right title button is clicked after both are
		// chosen.
		pictures.performItemClick(null, 0, 0);
		pictures.performItemClick(null, 1, 1);
		picker.findViewById(R.id.z_main_btn_right).performClick();

		File stored = new File(Backend.stateDir(), "upload");
		// Counted before submitting, so the check adds two to whatever earlier uploads left
		// behind.
		int before = stored.list().length;
		submit.performClick();
		waitForToast("图片上传成功！");
		assertEquals(before + 2, stored.list().length);

		// The album's own answer is reused for 10 minutes (RequestData.getAlbumList), so the set is
		// looked for in the server's album answer.
		assertTrue(Backend.answer("app/rest?method=piclistbyname&page=1&rows=200").toString().contains(title));
	}

	/** Writes a small picture into the test's folder. */
	private String picture(String name) throws Exception {
		File file = temp.newFile(name);
		// An 8 by 8 black image is enough to give a real, decodable PNG file.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** The direct child of a group (a set in a column, a choice in a dialog) that shows the text. */
	private static View setWith(View group, String text) {
		if (group instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
				View child = ((ViewGroup) group).getChildAt(i);
				// A child whose whole trimmed text matches is returned before its descendants are
				// searched, so a row wins over the text view inside it; if nothing matches, the
				// result is null.
				if (texts(child).trim().equals(text)) {
					return child;
				}
				View found = child instanceof ViewGroup ? setWith(child, text) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
