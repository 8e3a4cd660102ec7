/*
 * Keeps one still picture's layout values next to its decoded bitmap, which setmImage can replace
 * later.
 */
package valrebex.ebook.rotate.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A static picture with position, size and background ARGB. The bitmap is decoded once, when the
 * object is constructed; serialized, it is written as PNG and decoded again when read, and the
 * context is not kept.
 */
public class Image implements Serializable {

	/**
	 * Null after deserialization; nothing in this class reads it after construction.
	 */
	private transient Context mContext;
	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private int mBgA;
	private int mBgR;
	private int mBgG;
	private int mBgB;
	/**
	 * Skipped by default serialization; writeObject and readObject carry it as PNG bytes instead.
	 */
	private transient Bitmap mImage;
	
	public Image(Context context, int x, int y, int width, int height, int bgA, int bgR, int bgG, int bgB, int imageResourceID){
		mContext = context;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mBgA = bgA;
		mBgR = bgR;
		mBgG = bgG;
		mBgB = bgB;
		mImage = BitmapFactory.decodeResource(context.getResources(), imageResourceID);
		
	}

	public int getmX() {
		return mX;
	}

	public int getmY() {
		return mY;
	}

	public int getmWidth() {
		return mWidth;
	}

	public int getmHeight() {
		return mHeight;
	}

	public int getmBgA() {
		return mBgA;
	}

	public int getmBgR() {
		return mBgR;
	}

	public int getmBgG() {
		return mBgG;
	}

	public int getmBgB() {
		return mBgB;
	}

	public Bitmap getmImage() {
		return mImage;
	}
	
	public void setmImage(Bitmap image){
		this.mImage = image;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	/**
	 * Writes the default fields first and then one byte array, the order in which readObject reads
	 * them back. mImage must not be null here, so an Image whose decode failed, or that was given
	 * null through setmImage, cannot be written. PNG is lossless, so the quality value 100 has no
	 * effect.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		mImage.compress(Bitmap.CompressFormat.PNG, 100, png);
		out.writeObject(png.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] png = (byte[]) in.readObject();
		// decodeByteArray returns null when the bytes are not a decodable image, which leaves
		// mImage null.
		mImage = BitmapFactory.decodeByteArray(png, 0, png.length);
	}
	
	
}
