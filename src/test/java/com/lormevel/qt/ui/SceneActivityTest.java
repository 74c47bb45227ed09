/*
 * Opens SceneActivity with the extras the home feed passes, then checks the list for drama 1:
 * three rows, the stars under each scene, and a load-more button that says there are no more.
 * Tapping a scene opens StatusDetailActivity with SceneActivity.curShowScene set to that scene,
 * and tapping a star opens CategoryDetailActivity with type 0 and the star's id. A drama with no
 * scenes is expected to give a toast and a list with one row.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scenes of a drama, as the home feed opens them. */
public class SceneActivityTest extends AppTestCase {

	@Test
	public void showsTheScenesOfADramaWithTheirStarsAndOpensThem() throws Exception {
		SceneActivity scenes = open(SceneActivity.class, fromFeed("晴空恋人,1"));
		ListView list = view(scenes, R.id.scene_list);
		// The scenes load asynchronously, and the adapter count reaching 3 marks them loaded.
		await("the scenes", () -> list.getAdapter().getCount() == 3);
		assertEquals("晴空恋人", ((TextView) view(scenes, R.id.title)).getText().toString());
		// The first scene has two stars and the second one, so the rows are told apart by their
		// star lists.
		assertEquals("[林小雨, 陈一鸣]", names(stars(list.getChildAt(0))));
		assertEquals("[林小雨]", names(stars(list.getChildAt(1))));
		assertEquals("没有更多剧集场景", ((Button) view(scenes, R.id.loadMoreButton)).getText().toString());

		list.getChildAt(0).findViewById(R.id.scene_id_new).performClick();
		StatusDetailActivity detail = follow(StatusDetailActivity.class);
		assertEquals("咖啡馆初遇", SceneActivity.curShowScene.getSceneDes());
		assertEquals("晴空恋人", ((TextView) view(detail, R.id.top_bar_title_title)).getText().toString());

		stars(list.getChildAt(0)).get(1).performClick();
		CategoryDetailActivity star = follow(CategoryDetailActivity.class);
		// The default of -1 makes a missing type extra fail the check instead of passing as 0.
		assertEquals(0, star.getIntent().getIntExtra("type", -1));
		assertEquals("2", star.getIntent().getStringExtra("id"));
	}

	@Test
	public void aDramaWithoutScenesSaysSo() throws Exception {
		SceneActivity scenes = open(SceneActivity.class, fromFeed("新剧,99"));
		await("the answer", () -> "还没有相关剧集场景哦".equals(ShadowToast.getTextOfLatestToast()));
		// Even with no scenes the adapter holds one row, so the expected count is 1, not 0.
		assertEquals(1, ((ListView) view(scenes, R.id.scene_list)).getAdapter().getCount());
	}

	/** The extras MainFragment hands on when a drama of the feed is tapped. */
	static Bundle fromFeed(String titleAndId) {
		// title_and_id joins the drama's title and id with a comma, as in "晴空恋人,1"; the id and
		// name lists hold the same three dramas in the same order.
		Bundle extras = new Bundle();
		extras.putString("title_and_id", titleAndId);
		extras.putStringArrayList("bhLists", new ArrayList<String>(Arrays.asList("1", "2", "3")));
		extras.putStringArrayList("nameLists", new ArrayList<String>(Arrays.asList("晴空恋人", "夏日之约", "奔跑吧朋友")));
		extras.putString("source", "main");
		return extras;
	}

	/** The star names under a scene's picture. */
	private static List<TextView> stars(View row) {
		List<TextView> names = new ArrayList<TextView>();
		// The names sit in the first child of start_label, and only its TextView children are
		// kept, so other views among them are skipped.
		ViewGroup labels = (ViewGroup) ((ViewGroup) row.findViewById(R.id.start_label)).getChildAt(0);
		for (int i = 0; i < labels.getChildCount(); i++) {
			if (labels.getChildAt(i) instanceof TextView) {
				names.add((TextView) labels.getChildAt(i));
			}
		}
		return names;
	}

	private static String names(List<TextView> views) {
		List<String> names = new ArrayList<String>();
		for (TextView v : views) {
			// The names are trimmed, so spacing around a label does not change the compared list.
			names.add(v.getText().toString().trim());
		}
		return names.toString();
	}
}
