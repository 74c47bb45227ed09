/*
 * Checks EmojiUtils: calculateCount counts a bracketed token as one character, and formatText puts
 * an ImageSpan over only the tokens it has a picture for, reading them through the app's assets.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment text rules: an emoji token counts as one character and shows as its picture. */
@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

	@Test
	public void aBracketedTokenCountsAsOneCharacter() {
		// [微笑] counts 1 and 好看吗 3, giving 4. In the second string, two tokens count 2 and the
		// stray ] counts 1. An unclosed [ counts as an ordinary character, so [好看吗 gives 4.
		assertEquals(4, EmojiUtils.calculateCount("[微笑]好看吗"));
		assertEquals(3, EmojiUtils.calculateCount("[微笑][未知]]"));
		assertEquals(4, EmojiUtils.calculateCount("[好看吗"));
	}

	@Test
	public void onlyKnownEmojiBecomePictures() {
		Application app = RuntimeEnvironment.getApplication();
		SpannableStringBuilder text = EmojiUtils.formatText(app, "好[微笑][未知][爱心]", app.getAssets());
		assertEquals("好[微笑][未知][爱心]", text.toString());
		ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, pictures.length);
		// Span offsets index the unchanged text: [微笑] covers 1 to 5, [未知] at 5 to 9 gets no span,
		// and [爱心] starts at 9.
		assertEquals(1, text.getSpanStart(pictures[0]));
		assertEquals(5, text.getSpanEnd(pictures[0]));
		assertEquals(9, text.getSpanStart(pictures[1]));
	}
}
