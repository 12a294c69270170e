package com.dravevel.android.tulufan.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.dravevel.sharejar.common.HelpShares;
import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each share target hands the title, text, link and picture it was given to the outbox.
 */
public class ShareJobsTest extends AppTest {

	@Test
	public void shareToEachTarget() throws Exception {
		// the extras a resource detail screen passes
		String picture = Constant.REQUESTURL + "files/pic/p3.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class)
				.putExtra("title", "吐鲁番火洲大酒店").putExtra("content", "高昌路1号")
				.putExtra("id", "201").putExtra("imageUrl", picture);
		Share_Activity share = launch(Share_Activity.class, intent);
		assertEquals("吐鲁番火洲大酒店\n", texts(share.findViewById(R.id.app_tv_share_title)));
		// the picture is fetched in the background; share once it is there
		waitUntil(() -> HelpShares.Sharemap.get("bitmap") != null);

		int[] buttons = { R.id.app_btn_share_sina, R.id.app_btn_share_qq, R.id.app_btn_share_qzone,
				R.id.app_btn_share_wechat, R.id.app_btn_share_moments };
		for (int id : buttons) {
			share.findViewById(id).performClick();
		}
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		List<String> lines = Files.readAllLines(new File(share.getFilesDir(), "share_outbox.txt").toPath(),
				StandardCharsets.UTF_8);
		String[] targets = { "sina", "qq", "qzone", "wechat", "wechat_moments" };
		assertEquals(targets.length, lines.size());
		for (int i = 0; i < targets.length; i++) {
			JSONObject line = new JSONObject(lines.get(i));
			assertEquals(targets[i], line.getString("target"));
			assertEquals(i == 0 ? "null" : "吐鲁番火洲大酒店", "" + line.opt("title"));
			assertEquals("高昌路1号", line.getString("text"));
			assertEquals(Constant.REQUESTURL + "?id=201", line.getString("link"));
			// QQ takes the picture's address, the others the picture itself (64x48)
			assertEquals(i == 1 || i == 2 ? picture : "64x48", line.getString("picture"));
		}
	}
}
