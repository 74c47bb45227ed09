/*
 * Replaces bracketed tokens in text with inline images from an emoji table, and counts text length
 * with each token as one character. The table lives in the shared App.emojiDatas. parseEmoji fills
 * it from an XML asset, and formatText loads it on first need. formatText then matches each token
 * against key 2 and opens the image asset named by key 1.
 */
package com.lormevel.qt.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Xml;

import com.lormevel.qt.commons.App;
import com.lormevel.qt.entity.EmojiEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmojiUtils {

	public static int findEmojiIDByRealName(String real) {

		return 0;
	}

	public static SpannableStringBuilder formatText(Context context,
			String text, AssetManager asm) {
		SpannableStringBuilder ssb = null;
		try {
			ssb = new SpannableStringBuilder(text);
			// Matches '[', one or more non-']' characters, then ']'. match.toString() is the whole
			// token with its brackets, so an XML name matches only if it is written with them.
			String rexg = "\\[([^\\]]+)\\]";
			Perl5Matcher matcher = new Perl5Matcher();
			Pattern pattern = new Perl5Compiler().compile(rexg);
			PatternMatcherInput input = new PatternMatcherInput(text);

			while (matcher.contains(input, pattern)) {
				MatchResult match = matcher.getMatch();
				// An empty table also triggers a reload, so when parsing yields nothing it is
				// retried for every token.
				if (App.emojiDatas == null || App.emojiDatas.size() == 0) {
					App.emojiDatas = parseEmoji(context);
				}
				// Does not stop at the first hit: duplicate names each decode an image and set
				// another span over the same range.
				for (HashMap<Integer, String> hm : App.emojiDatas) {
					if (match.toString().equals(hm.get(2))) {
						InputStream in = asm.open(hm.get(Integer.valueOf(1)));
						ImageSpan is;
						try {
							is = new ImageSpan(context,
									BitmapFactory.decodeStream(in));
						} finally {
							in.close();
						}
						// Offsets come from the input's latest match. Exclusive ends keep text
						// typed at the token's edges from joining the image span.
						ssb.setSpan(is, input.getMatchBeginOffset(),
								input.getMatchEndOffset(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssb;
	}

	public static int calculateCount(String text) {
		int count = 0;
		try {
			String rexg = "\\[([^\\]]+)\\]";
			Perl5Matcher matcher = new Perl5Matcher();
			Pattern pattern = new Perl5Compiler().compile(rexg);
			// Each token becomes the single character "c", so "ab[smile]c" counts as 4. Any
			// exception gives 0.
			String result = Util.substitute(matcher, pattern,
					new Perl5Substitution("c"), text, Util.SUBSTITUTE_ALL);
			count = result.length();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 从 assets/biaoqing.xml 解析表情列表（1: 图片路径, 2: 表情名）
	 */
	public static List<HashMap<Integer, String>> parseEmoji(Context context) {
		List<HashMap<Integer, String>> emojiInfo = null;
		InputStream xmlIn = null;
		try {
			List<EmojiEntity> kvs = new ArrayList<EmojiEntity>();
			emojiInfo = new ArrayList<HashMap<Integer, String>>();
			EmojiEntity map = null;
			AssetManager asm = context.getAssets();
			XmlPullParser parse = Xml.newPullParser();
			xmlIn = asm.open("biaoqing.xml");
			parse.setInput(xmlIn, "UTF-8");
			int eventType = parse.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parse.getName();
					// A dict tag starts a new entry that the following name and path tags fill. A
					// name or path before the first dict throws, which skips the conversion loop
					// and leaves the list empty.
					if ("dict".equals(tag)) {
						map = new EmojiEntity();
					}
					if ("name".equals(tag)) {
						map.setReal(safeNextText(parse));
					} else if ("path".equals(tag)) {
						map.setPath(safeNextText(parse));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("dict".equals(parse.getName())) {
						kvs.add(map);
					}
					break;
				}
				eventType = parse.next();
			}
			for (EmojiEntity kv : kvs) {
				HashMap<Integer, String> hm = new HashMap<Integer, String>();
				hm.put(1, kv.getPath());
				hm.put(2, kv.getReal());
				emojiInfo.add(hm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlIn != null) {
				try {
					xmlIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs even after a failure, so the shared table can be replaced by an empty list, which
		// formatText treats as not loaded.
		App.emojiDatas = emojiInfo;
		return emojiInfo;
	}

	private static String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// nextText normally leaves the parser on the END_TAG. If it does not, nextTag moves there
		// so the outer loop's next() steps past the element.
		String result = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}
}
