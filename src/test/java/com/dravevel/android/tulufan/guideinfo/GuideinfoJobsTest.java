/*
 * Opens the guide list from the More screen's guide button and checks the started intent's target.
 * It then waits for the server's four guides and checks the screen title, two guides' name lines
 * and the list footer.
 */
package com.dravevel.android.tulufan.guideinfo;

import static com.dravevel.android.tulufan.resource.ResourceJobsTest.footer;
import static com.dravevel.android.tulufan.resource.ResourceJobsTest.name;
import static com.dravevel.android.tulufan.resource.ResourceJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.more.More_Activity;

import org.junit.Test;

/**
 * More → 导游 lists the tour guides from the server.
 */
public class GuideinfoJobsTest extends AppTest {

	@Test
	public void listGuides() throws Exception {
		More_Activity more = launch(More_Activity.class);
		more.findViewById(R.id.btn_more_guide).performClick();
		Intent intent = nextStarted(more);
		assertEquals(Guideinfo_Activity.class.getName(), intent.getComponent().getClassName());
		Guideinfo_Activity guides = launch(Guideinfo_Activity.class, intent);
		ListView list = (ListView) guides.findViewById(R.id.guideinfo_activity_listview);
		// Waits on the row count because the guides arrive from the server after launch.
		waitUntil(() -> rows(list) == 4);
		assertTrue(texts(guides.getWindow().getDecorView()).contains("导游\n"));
		assertEquals("导游 张丽", name(list, 4));
		assertTrue(texts(list).contains("导游 阿依古丽\n"));
		// The footer reads that there are no more rows once all four guides have loaded.
		assertEquals("没有更多了\n", texts(footer(list)));
	}
}
