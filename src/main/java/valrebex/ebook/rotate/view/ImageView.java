/*
 * Draws the bitmap of an Image model into a destination rectangle on a background colour taken
 * from the model's ARGB values. Each onDraw rebuilds both rectangles. The whole bitmap is the
 * source. The destination comes from the model's own bounds in free style, or otherwise from the
 * Rotation fit size centred on the screen. In both cases it is shifted by offsets that callers
 * set.
 */
package valrebex.ebook.rotate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.io.Serializable;

import valrebex.ebook.rotate.model.Image;
import valrebex.ebook.rotate.util.Rotation;
import valrebex.ebook.rotate.util.SystemInfo;

public class ImageView extends View implements Serializable {
	private final String		LOG = this.getClass().getName();
	private Image				mImage;
	private Paint				mPaint;
	private int					mOffsetX;
	private int					mOffsetY;
	private Rect				mSrcRect;
	private Rect				mDstRect;
	private Rotation			mRotation;
	private int[]				mFitSize;
	/**
	 * When true, onDraw uses the model's x, y, width and height instead of the Rotation fit size.
	 */
	private boolean				mFreeStyle;
	private SystemInfo			mSystemInfo;
	
	public ImageView(Context context, Image image) {
		super(context);
		mImage = image;
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mSrcRect = new Rect();
		mDstRect = new Rect();
		mRotation = new Rotation();
		mSystemInfo = new SystemInfo();
		mOffsetX = 0;
		mOffsetY = 0;
		mFreeStyle = false;
		setBackgroundColor(Color.argb(image.getmBgA(), image.getmBgR(), image.getmBgG(), image.getmBgB()));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The source always spans the full bitmap, so the whole image is scaled into mDstRect.
		mSrcRect.left = 0;
		mSrcRect.top = 0;
		mSrcRect.right = mImage.getmImage().getWidth();
		mSrcRect.bottom = mImage.getmImage().getHeight();
		
		// Recomputed on every draw, so getmFitSize returns null until the first onDraw has run.
		mFitSize = mRotation.getImageFitSize(mImage.getmImage().getWidth(), mImage.getmImage().getHeight());
		if(mFreeStyle) {
			mDstRect.left = mImage.getmX() + mOffsetX;
			mDstRect.top = mImage.getmY() + mOffsetY;
			mDstRect.right = mImage.getmWidth() + mOffsetX;
			mDstRect.bottom = mImage.getmHeight() + mOffsetY;
		} else {
			mDstRect.left = mImage.getmX() + mOffsetX;
			mDstRect.top = mImage.getmY() + mOffsetY;
			mDstRect.right = mFitSize[0] + mOffsetX;
			mDstRect.bottom = mFitSize[1] + mOffsetY;
			// Center the scaled-down image on the screen
			if(mFitSize[0] < mImage.getmImage().getWidth()) {
				// Example: a 1200-wide bitmap fitted to 600 on an 800-wide screen shifts both
				// edges right by (800-600)/2 = 100.
				mDstRect.left += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
				mDstRect.right += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
			}
			if(mFitSize[1] < mImage.getmImage().getHeight()) {
				mDstRect.top += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
				mDstRect.bottom += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
			}
		}
		canvas.drawBitmap(mImage.getmImage(), mSrcRect, mDstRect, mPaint);
	}
	
	public int getmOffsetY() {
		return mOffsetY;
	}

	public void setmOffsetY(int mOffset) {
		this.mOffsetY = mOffset;
	}

	/**
	 * Returns the array from the most recent onDraw, or null before any draw.
	 */
	public int[] getmFitSize() {
		return mFitSize;
	}

	public int getmOffsetX() {
		return mOffsetX;
	}

	public void setmOffsetX(int mOffsetX) {
		this.mOffsetX = mOffsetX;
	}

	public Image getmImage() {
		return mImage;
	}

	public SystemInfo getmSystemInfo() {
		return mSystemInfo;
	}

	public boolean getmFreeStyle() {
		return mFreeStyle;
	}

	public void setmFreeStyle(boolean mFreeStyle) {
		this.mFreeStyle = mFreeStyle;
	}

	/**
	 * Returns the live rectangle, which each onDraw overwrites.
	 */
	public Rect getmDstRect() {
		return mDstRect;
	}

}
