/*
 * Checks under Robolectric the two UtilTools rules that the input screens use. isMobileNO accepts
 * the eleven-digit numbers shown, and rejects null, empty, a second digit of 2, ten or twelve
 * digits, a +86 prefix and a letter. isEmpty marks a blank EditText by setting the given message
 * as its error.
 */
package com.solrovio.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules the login, register and password screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilToolsTest {

	@Test
	public void mobileNumbers() {
		for (String ok : new String[] {"13800000000", "15912345678", "19900000001"}) {
			assertTrue(ok, UtilTools.isMobileNO(ok));
		}
		// null is the first case, so the loop also shows that isMobileNO gives false instead of
		// throwing.
		for (String bad : new String[] {null, "", "12800000000", "1380000000", "138000000001", "+8613800000000", "1380000000a"}) {
			assertFalse(bad, UtilTools.isMobileNO(bad));
		}
	}

	@Test
	public void emptyFieldGetsTheMessageUntilFilled() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		assertTrue(UtilTools.isEmpty(edit, "请输入用户名"));
		assertEquals("请输入用户名", "" + edit.getError());
		// Spaces alone still count as empty, so the message stays and isEmpty still answers true.
		edit.setText("   ");
		assertTrue(UtilTools.isEmpty(edit, "请输入用户名"));
		// typed on the keyboard: Android takes the error away
		edit.onCreateInputConnection(new EditorInfo()).commitText("demo_user", 1);
		assertFalse(UtilTools.isEmpty(edit, "请输入用户名"));
		assertNull(edit.getError());
	}
}
