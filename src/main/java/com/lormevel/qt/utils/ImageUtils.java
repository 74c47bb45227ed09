/*
 * Bitmap helpers: a sample size for bounds-only decodes, a blocking HTTP download into a file, and
 * an in-place JPEG downscale of a photo file.
 */
package com.lormevel.qt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	/**
	 * The largest power of two that keeps both sides at or above the requested size; 1 when the
	 * options hold no bounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		// Doubling stops before either side would fall below the request: 4000x3000 for 1000x1000
		// gives 2, since 4 would make 750.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Downloads url into dir/fileName and answers the file's Uri.
	 */
	public static Uri getImage(String url, File dir, String fileName) throws IOException {
		File file = new File(dir, fileName);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Any status other than 200 fails before the file is opened, so no file is created for
			// it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Shrinks the photo at path in place so that its longer side is at most maxSide.
	 */
	public static void photoHandler(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		if (longer <= maxSide) {
			return;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Power-of-two subsampling gets near maxSide cheaply: a 4000px side with maxSide 1000
		// decodes at 4, giving 1000px.
		while (longer / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return;
		}
		// An exact scale closes the gap: 3000px at maxSide 1000 decodes at 2 to 1500, then scales
		// by 0.667 to 1000.
		float scale = (float) maxSide / Math.max(bmp.getWidth(), bmp.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
					Math.round(bmp.getHeight() * scale), true);
			bmp.recycle();
			bmp = scaled;
		}
		FileOutputStream out = null;
		try {
			// Overwrites the original file as JPEG at quality 90, whatever its format was.
			out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bmp.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
