/*
 * Decodes, downsamples, rotates, scales and crops bitmaps, and builds MediaStore album-art Uris.
 * Decoding uses two passes. A bounds-only decode first fills outWidth and outHeight, then a
 * power-of-two inSampleSize is chosen, and only then are the pixels decoded.
 * loadBitmapToFitContainer chains loadBitmap, calcSampleSize, loadBitmapWithRetry and
 * getExifRotate with the rotating createBitmap to return an upright, reduced image. Most failures
 * are printed and turned into a null result.
 */
package com.android.audioedit.musicedit.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {

	/**
	 * getArtworkUri looks in this cache by song id first and then by album id. Both kinds of id
	 * share one key space, so a number stored for one kind also matches the other.
	 */
	private static final Map<Long, Uri> mUriMap = new HashMap<>();
	private final static Uri ArtworkUri = Uri.parse("content://media/external/audio/albumart");

	public static boolean isValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	/**
	 * At least one id must be non-negative or this throws. A non-negative album id wins and yields
	 * albumart/<albumId>; otherwise the per-song media/<songId>/albumart Uri is built.
	 */
	public static Uri getArtworkUri(Context context, long songId, long albumId) {

		if (albumId < 0 && songId < 0) {
			throw new IllegalArgumentException("Must specify an album or a song id");
		}
		if (mUriMap.containsKey(songId)) {
			return mUriMap.get(songId);
		}
		if (mUriMap.containsKey(albumId)) {
			return mUriMap.get(albumId);
		}

		try {
			if (albumId < 0) {
				return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
			}
			return ContentUris.withAppendedId(ArtworkUri, albumId);
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	/**
	 * Halves the decoded size while half of both dimensions still exceeds the wanted size.
	 * Example: a 4000x3000 file with a 500x500 target gives halves of 2000x1500, then 1000x750
	 * with sample 2, then 500x375 with sample 4, where the loop stops, so the image decodes at
	 * about 1000x750.
	 */
	public static Bitmap getWantSizeBitmap(Context context, String path, int wantWidth, int wantHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The bounds pass allocates no pixels. If decoding fails, BitmapFactory reports -1 for
		// outWidth and outHeight, the loop below never runs, and the sample size stays 1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		int outHalfWidth = options.outWidth >> 1;
		int outHalfHeight = options.outHeight >> 1;
		while (outHalfWidth > wantWidth && outHalfHeight > wantHeight) {
			outHalfWidth >>= 1;
			outHalfHeight >>= 1;
			sampleSize <<= 1;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Uses the same id rules as getArtworkUri, with the halving loop fixed at a 150x150 target.
	 * Any failure yields null, and the descriptor is always closed in the finally block.
	 */
	public static Bitmap getArtworkFromFile(Context context, long songId, long albumId) {
		Bitmap bm = null;
		if (albumId < 0 && songId < 0) {
			return null;
		}

		ParcelFileDescriptor fd = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (albumId < 0) {
				Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
				fd = context.getContentResolver().openFileDescriptor(uri, "r");
			} else {
				Uri uri = ContentUris.withAppendedId(ArtworkUri, albumId);
				fd = context.getContentResolver().openFileDescriptor(uri, "r");
			}
			FileDescriptor fileDescriptor = null;
			if (fd != null) {
				fileDescriptor = fd.getFileDescriptor();
			}
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
			int wantWidth = 150;
			int wantHeight = 150;
			int sampleSize = 1;
			int outHalfWidth = options.outWidth >> 1;
			int outHalfHeight = options.outHeight >> 1;
			while (outHalfWidth > wantWidth && outHalfHeight > wantHeight) {
				outHalfWidth >>= 1;
				outHalfHeight >>= 1;
				sampleSize <<= 1;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bm = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (fd != null) {
				try {
					fd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	public static Bitmap loadBitmapToFitContainer(Context context, int width, int height, Uri uri) {
		Bitmap bitmap = null;
		// A retry count of 2 allows up to three decode attempts in loadBitmapWithRetry, at sample
		// sizes s, 2s and 4s.
		int retryTime = 2;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set this returns no bitmap and only fills opt's outWidth and
			// outHeight.
			loadBitmap(context, uri, opt);
			int iw, ih;
			ih = opt.outHeight;
			iw = opt.outWidth;

			// Negative dimensions mean the bounds pass could not decode the stream.
			if (iw < 0 || ih < 0) {
				return null;
			}
			// Both sides are limited by the larger container side, so the image is sampled to fit
			// a square of that size.
			int max = Math.round(Math.max(width, height));

			int sampleSize = calcSampleSize(max, max, iw, ih);
			opt.inSampleSize = sampleSize;
			opt.inJustDecodeBounds = false;
			bitmap = loadBitmapWithRetry(context, uri, opt, retryTime);
			if (bitmap != null) {
				// EXIF orientation is read from a second stream opened on the same Uri, because
				// the decode streams are already closed.
				int exifRotate = getExifRotate(context, uri);
				if (exifRotate != 0) {
					Bitmap rotateBitmap = BitmapUtil.createBitmap(bitmap, exifRotate);
					// createBitmapWithMatrix can hand back the source when allocation fails, so
					// the original is recycled only when a distinct bitmap came back.
					if (rotateBitmap != null && rotateBitmap != bitmap) {
						bitmap.recycle();
						bitmap = rotateBitmap;
					}
				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * OutOfMemoryError is rethrown so loadBitmapWithRetry can retry with a larger sample size. Any
	 * other failure, including an unopenable Uri, becomes null.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, Options opt) {
		InputStream inputStream = null;
		Bitmap ret = null;
		try {
			if (!isValid(ret)) {
				inputStream = context.getContentResolver().openInputStream(uri);
				ret = BitmapFactory.decodeStream(inputStream, null, opt);
			}
		} catch (OutOfMemoryError e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			ret = null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return ret;
	}

	public static Bitmap loadBitmapWithRetry(Context context, Uri uri, Options opt, int retryCount) throws OutOfMemoryError {
		Bitmap result = null;
		do {
			try {
				result = loadBitmap(context, uri, opt);
				// A null result is a decode failure rather than a memory failure, so it returns at
				// once without retrying.
				if (result == null) {
					return null;
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				e.printStackTrace();
				// Doubling inSampleSize quarters the pixel count for the next attempt; opt is
				// changed in place, so the caller sees the final sample size.
				opt.inSampleSize = opt.inSampleSize << 1;
				retryCount--;

			} catch (NullPointerException e) {
				e.printStackTrace();
				return null;
			} catch (SecurityException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} while (result == null && retryCount >= 0);

		// Only exhausted memory retries reach here, because every other failure has already
		// returned. The thrown error is caught by loadBitmapToFitContainer, which then returns
		// null.
		if (result == null) {
			throw new OutOfMemoryError();
		}

		return result;
	}

	/**
	 * Returns 1 when either destination side is not positive or the source already fits. Otherwise
	 * it doubles until half the source divided by the sample falls below the destination on both
	 * sides. Example: a 4000x3000 source and a 1080x1080 destination give a 1500 height ratio,
	 * which is at least 1080 at sample 1; at sample 2 the ratios are 750 and 1000, so it returns
	 * 2.
	 */
	public static int calcSampleSize(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
		if (dstWidth > 0 && dstHeight > 0) {
			int sampleSize = 1;
			if (srcHeight > dstHeight || srcWidth > dstWidth) {
				final int heightRatio = srcHeight / 2;
				final int widthRatio = srcWidth / 2;
				while (heightRatio / sampleSize >= dstHeight || widthRatio / sampleSize >= dstWidth) {
					sampleSize *= 2;
				}
			}
			return sampleSize;
		}
		return 1;
	}

	/**
	 * The input comes back unchanged when no reduction is needed, so callers cannot assume a new
	 * instance. Otherwise the bitmap is re-encoded as JPEG, which drops transparency, and decoded
	 * with the sample size. Any error returns null.
	 */
	public static Bitmap getBitmapFit(Bitmap input, int width, int height) {
		if (input == null) {
			return null;
		}
		int sampleSize = calcSampleSize(width, height, input.getWidth(), input.getHeight());
		if (sampleSize <= 1) {
			return input;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			input.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapData = baos.toByteArray();
			baos.close();
			Options opt = new Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opt);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 方法描述：获取图片方向
	 */
	public static int getExifRotate(Context context, Uri uri) {
		// Only the three plain rotations are mapped. Flipped, transposed and unreadable
		// orientations all give 0, as does any failure to open or parse the stream.
		int rotate = 0;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			ExifInterface exifInterface = new ExifInterface(in);
			switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rotate;
	}

	public static Bitmap createBitmap(int width, int height, Config config) {
		Bitmap bitmap = null;
		boolean failed = false;
		try {
			// After a failure, two System.gc calls run and a single retry follows; null is
			// returned if both attempts fail.
			bitmap = Bitmap.createBitmap(width, height, config);
		} catch (Throwable e) {
			e.printStackTrace();
			failed = true;
		}
		// retry once after asking the VM to free memory
		if (bitmap == null || failed) {
			System.gc();
			System.gc();
			try {
				bitmap = Bitmap.createBitmap(width, height, config);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Creates a Bitmap modified from the given bitmap by the given degree.
	 * 
	 * @param original the original Bitmap
	 * @param degree the degree to rotate or flip the bitmap, can only be 90,
	 *            180, 270, 360.
	 */
	public static Bitmap createBitmap(Bitmap original, int degree) {
		// Returns null for a degree that is not a multiple of 90. For 90 and 270 the width and
		// height swap. The matrix moves the centre to the origin, rotates, then moves it to the
		// new centre; for example, 400x300 rotated 90 degrees maps into a 300x400 frame.
		if (original == null) {
			return null;
		}
		if (degree % 90 != 0) {
			return null;
		}
		int newWidth, newHeight;
		if (degree % 180 != 0) {
			newWidth = original.getHeight();
			newHeight = original.getWidth();
		} else {
			newWidth = original.getWidth();
			newHeight = original.getHeight();
		}
		Matrix m = new Matrix();
		m.postTranslate(-original.getWidth() / 2.0f, -original.getHeight() / 2.0f);
		m.postRotate(degree);
		m.postTranslate(newWidth / 2.0f, newHeight / 2.0f);
		return createBitmapWithMatrix(original, m);
	}

	public static Bitmap createBitmapWithMatrix(Bitmap source, Matrix m) {

		int width = source.getWidth();
		int height = source.getHeight();
		Rect rect = new Rect(0, 0, width, height);
		RectF rectf = new RectF(0, 0, width, height);
		Config bmpConfig = source.getConfig();
		// Configs other than ARGB_8888 and RGB_565 are drawn into RGB_565, which has no alpha
		// channel.
		if (bmpConfig != Config.ARGB_8888 && bmpConfig != Config.RGB_565) {
			bmpConfig = Config.RGB_565;
		}
		Bitmap result;

		// The identity case uses Bitmap.createBitmap directly rather than the retrying helper, so
		// an allocation error here propagates to the caller.
		if (m == null || m.isIdentity()) {
			result = Bitmap.createBitmap(width, height, bmpConfig);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(source, rect, rectf, null);
		} else {
			RectF destRect = new RectF();
			// The output size is the bounding box of the mapped source rectangle.
			m.mapRect(destRect, rectf);
			result = BitmapUtil.createBitmap(Math.round(destRect.width()), Math.round(destRect.height()), bmpConfig);
			if (result == null) {
				return source;
			}
			Canvas canvas = new Canvas(result);
			// Shifting by the mapped rectangle's top-left corner keeps the transformed image
			// starting at (0,0) inside the result.
			canvas.translate(-destRect.left, -destRect.top);
			canvas.concat(m);
			canvas.drawBitmap(source, rect, rectf, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}

	/**
	 * 保证图片完整
	 * 
	 * @param bitmap 目标
	 * @param requiredWidth 宽度
	 * @param requiredHeight 高度
	 * @return 裁剪后的结果
	 */
	public static Bitmap centerCrop(Bitmap bitmap, int requiredWidth, int requiredHeight) {
		// First scales so the bitmap covers the requested size in both dimensions, then cuts the
		// centred requested-size window out of it.
		return cropCenter(scaleBitmapToContainScreen(bitmap, requiredWidth, requiredHeight), requiredWidth, requiredHeight);
	}

	/**
	 * 缩放原图片，保证图片完整
	 * 
	 * @param bitmap 目标
	 * @param width 宽度
	 * @param height 高度
	 * @return 结果
	 */
	private static Bitmap scaleBitmapToContainScreen(Bitmap bitmap, int width, int height) {
		// Ratios compare height to width. If the source is wider than the target, height is
		// matched and width overflows. Example: a 1000x500 source (ratio 0.5) with a 300x300
		// target (ratio 1) scales to 600x300.
		double srcRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
		// 需要生成的图片的比例
		double destRatio = (double) height / (double) width;
		int scaledWidth, scaledHeight;
		if (srcRatio < destRatio) {
			// 高度优先
			scaledWidth = (int) ((double) height / srcRatio);
			scaledHeight = height;
		} else {
			// 宽度优先
			scaledWidth = width;
			scaledHeight = (int) ((double) width * srcRatio);
		}
		return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param bitmap 原图
	 * @param width 需要的宽度
	 * @param height 需要的高度
	 * @return 结果
	 */
	private static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
		// Crops horizontally when the scaled bitmap is wider than needed, otherwise vertically.
		// Continuing the example above, 600x300 is cut at x=(600-300)/2=150 to give 300x300.
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		if (w > width) {
			return Bitmap.createBitmap(bitmap, (w - width) / 2, 0, width, height);
		} else {
			return Bitmap.createBitmap(bitmap, 0, (h - height) / 2, width, height);
		}
	}
}
