/*
 * Checks ImageList, the album picker, against a fake media store. Album is registered as the
 * content provider for the "media" authority, which the platform's MediaStore addresses use. It
 * answers whatever paths the static pictures array holds. album() writes a real JPEG and registers
 * it, and pick() taps the first cell. A pick must open ClipImageActivity with the picture's path,
 * the target screen and no picbh.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The album picker its callers rest on: a pick goes on to the crop with its path and target. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListTest extends AppTestCase {

	@Test
	public void aPickGoesToTheCropAndAnEmptyAlbumSaysSo() throws Exception {
		// An empty array, registered before the screen opens, so its query finds no picture and
		// the empty view shows.
		Album.pictures = new String[0];
		Robolectric.setupContentProvider(Album.class, "media");
		ImageList empty = open(ImageList.class, null);
		assertEquals(View.VISIBLE, view(empty, R.id.no_image).getVisibility());

		String picture = album();
		ImageList album = open(ImageList.class, null);
		assertEquals(View.GONE, view(album, R.id.no_image).getVisibility());
		pick(album);
		Bundle extras = follow(ClipImageActivity.class).getIntent().getExtras();
		assertEquals(picture, extras.getString("url"));
		assertEquals("SettingActivity", extras.getString("target"));
		assertNull(extras.getString("picbh"));
	}

	/** An album holding one small picture, written to the app's files; answers its path. */
	static String album() throws Exception {
		// A 64 by 64 bitmap in one flat colour, enough to write a decodable JPEG.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(0x33, 0x99, 0x66));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Written at quality 90; the stream is closed before the path is handed out.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Album.pictures = new String[] { file.getPath() };
		// Registers the provider again after setting the array, so the next screen's query sees
		// the file.
		Robolectric.setupContentProvider(Album.class, "media");
		return file.getPath();
	}

	/** Taps the first picture, as the user would. */
	static void pick(ImageList album) {
		GridView grid = view(album, R.id.image_grid);
		// The cell view is built from the adapter, since performItemClick needs a view to pass
		// along.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
	}

	/** The device's media store, answering the pictures set here. */
	public static class Album extends ContentProvider {
		/**
		 * Shared between the test and the provider. It must be set before any query, because query
		 * iterates it directly.
		 */
		static String[] pictures;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row per path, in the DATA column only; the uri, projection, selection
			// and order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : pictures) {
				cursor.addRow(new Object[] { p });
			}
			return cursor;
		}

		/** Scans in the file a camera is to write, answering it as the picture's address. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Takes arg as a file path and answers it as a file URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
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
}
