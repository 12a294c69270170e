/*
 * Walks the feedback screen through two refusals and one accepted message, clicking submit after
 * each change to the phone and content fields. The server's stored message lines are counted
 * before and after, so the count shows that the refusals wrote nothing and that the accepted
 * message added one line holding both fields.
 */
package com.dravevel.android.tulufan.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravevel.android.tulufan.AppTest;
import com.dravevel.android.tulufan.Backend;
import com.dravevel.android.tulufan.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Sending feedback.
 */
public class AdviceJobsTest extends AppTest {

	@Test
	public void feedbackRefusesAnEmptyFieldAndABadPhoneThenStoresTheMessage() throws Exception {
		Advice_Activity advice = launch(Advice_Activity.class);
		EditText phone = (EditText) advice.findViewById(R.id.et_more_advice_phone);
		EditText content = (EditText) advice.findViewById(R.id.et_more_advice_content);
		// Counted first because the store may already hold lines from earlier runs; only the
		// change is checked.
		int before = messages().size();

		phone.setText("   ");
		content.setText("景区厕所太少");
		submit(advice);
		waitForToast("联系方式或留言内容不能为空!");
		// Ten digits, so the phone is no longer blank and this submit reaches the phone-format
		// check instead.
		phone.setText("1380013800");
		submit(advice);
		waitForToast("请输入有效的电话号码!");
		assertEquals(before, messages().size());

		// The nanosecond stamp makes the note unique to this run, so the last stored line can be
		// matched to it.
		String note = "景区厕所太少 " + System.nanoTime();
		phone.setText("13800138000");
		content.setText(note);
		submit(advice);
		waitForToast("留言成功,感谢您对我们工作的支持!");
		assertTrue(advice.isFinishing());
		List<String> stored = messages();
		assertEquals(before + 1, stored.size());
		String last = stored.get(stored.size() - 1);
		assertTrue(last, last.contains("\"telphone\": \"13800138000\"") && last.contains("\"note\": \"" + note + "\""));
	}

	private static void submit(Advice_Activity advice) {
		advice.findViewById(R.id.btn_more_advice_submit).performClick();
	}

	/** The messages the server stored, one JSON line each. */
	private static List<String> messages() throws Exception {
		File file = new File(Backend.stateDir(), "messages.jsonl");
		return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
	}
}
