package com.lormevel.qt.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Avatars, through the image loader's displayer or the drawer's round view, show as circles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImagesTest {

	private Bitmap render(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		view.layout(0, 0, 60, 60);
		Bitmap shot = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	private void assertRound(Bitmap shot) {
		assertEquals(Color.RED, shot.getPixel(30, 30));
		assertEquals(Color.RED, shot.getPixel(30, 3));
		assertEquals(Color.TRANSPARENT, shot.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, shot.getPixel(57, 57));
	}

	@Test
	public void bothRoundImagePathsLeaveTheCornersClear() {
		Bitmap avatar = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(Color.RED);

		ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
		loaded.setScaleType(ImageView.ScaleType.FIT_XY);
		new CircleBitmapDisplayer().display(avatar, new ImageViewAware(loaded), LoadedFrom.NETWORK);
		assertRound(render(loaded));

		RoundImageViewByXfermode view = new RoundImageViewByXfermode(RuntimeEnvironment.getApplication(), null);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(avatar);
		assertRound(render(view));
	}
}
