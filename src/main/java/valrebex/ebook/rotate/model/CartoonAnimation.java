/*
 * Holds everything needed to play one animated scene: a screen area with a background ARGB colour,
 * a background picture or a list of pictures, a run of frame bitmaps placed in a sub-area, a frame
 * delay, and optional text bitmaps each tied to a range of frame indices. Both constructors decode
 * every bitmap from its resource ID straight away, so all image loading happens when the object is
 * built. After that the view that plays the scene reads it through the getters on every frame.
 * Only width and height can be changed later.
 */
package valrebex.ebook.rotate.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.Vector;

public class CartoonAnimation implements Serializable{

	private Context mContext;
	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private int mAnimX;
	private int mAnimY;
	private int mAnimWidth;
	private int mAnimHeight;
	private int mBgA;
	private int mBgR;
	private int mBgG;
	private int mBgB;
	private Bitmap mBGImage;
	private Vector<Bitmap> mAnimBitmap;
	private long mFrameDelay;
	/**
	 * Set only by the constructor that takes a list of background IDs. With the other constructor
	 * it stays null, and the view takes null as the sign to draw the single background bitmap.
	 */
	private Vector<Bitmap> mBGImageList;
	/**
	 * When true, the view stops on the last frame and reports that it has finished. When false, it
	 * loops back to frame 0.
	 */
	private boolean toNext;
	private boolean hasText;
	/**
	 * Frame index ranges for the text bitmaps, matched by position: text i shows while the frame
	 * index is from mTextStart i to mTextEnd i, both ends included. The view indexes both vectors
	 * by the number of text bitmaps, so each needs at least that many entries.
	 */
	private Vector<Integer> mTextStart;
	private Vector<Integer> mTextEnd;
	private Vector<Bitmap> mTextImage;
	/**
	 * Builds a scene with one background. fps must not be zero, or the delay division throws
	 * ArithmeticException. The delay is whole milliseconds: fps 12 gives 1000/12 = 83 ms, and any
	 * fps above 1000 gives 0.
	 */
	public CartoonAnimation(Context context, int x, int y, int width, int height, int bgA, int bgR, int bgG, int bgB, 
			int bgImageResourceID, Vector<Integer> animImageResourceID, int animX, int animY, int animWidth, int animHeight, int fps, boolean toNextPara, boolean hasTextPara, Vector<Integer> textStartPara, Vector<Integer> textEndPara, Vector<Integer> textImageResourceID){
		
		mContext = context;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mBgA = bgA;
		mBgR = bgR;
		mBgG = bgG;
		mBgB = bgB;
		mBGImage = BitmapFactory.decodeResource(context.getResources(), bgImageResourceID);
		mAnimBitmap = new Vector<Bitmap>();
		for(int i=0;i<animImageResourceID.size();i++){
			mAnimBitmap.add( BitmapFactory.decodeResource(context.getResources(), animImageResourceID.get(i)));
		}
		mAnimX = animX;
		mAnimY = animY;
		mAnimWidth = animWidth;
		mAnimHeight = animHeight;
		// Frame delay in milliseconds
		mFrameDelay = 1000/fps;
		
		toNext = toNextPara;
		hasText = hasTextPara;
		// The start and end vectors are kept as passed, not copied, so later changes made by the
		// caller show through here.
		mTextStart = textStartPara;
		mTextEnd = textEndPara; 
		mTextImage = new Vector<Bitmap>();
		for(int i=0;i<textImageResourceID.size();i++){
			mTextImage.add( BitmapFactory.decodeResource(context.getResources(), textImageResourceID.get(i)));
		}
	}
	
	/**
	 * Builds a scene whose background is a list of pictures. The list must hold at least one ID.
	 * Its first entry is decoded twice: once as mBGImage, which the view uses for sizing, and
	 * again as the first bitmap of the list.
	 */
	public CartoonAnimation(Context context, int x, int y, int width, int height, 
			 int bgA, int bgR, int bgG, int bgB, Vector<Integer> bgImageResourceID, Vector<Integer> animImageResourceID, 
			 int animX, int animY, int animWidth, int animHeight, int fps, boolean toNextPara, boolean hasTextPara, 
			 Vector<Integer> textStartPara, Vector<Integer> textEndPara, Vector<Integer> textImageResourceID){
		
		mContext = context;
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mBgA = bgA;
		mBgR = bgR;
		mBgG = bgG;
		mBgB = bgB;
		mBGImage =BitmapFactory.decodeResource(context.getResources(), bgImageResourceID.get(0)); 
		mBGImageList = new Vector<Bitmap>();
		for(int i=0;i<bgImageResourceID.size();i++){
			mBGImageList.add(BitmapFactory.decodeResource(context.getResources(), bgImageResourceID.get(i)));
		}
		mAnimBitmap = new Vector<Bitmap>();
		for(int i=0;i<animImageResourceID.size();i++){
			mAnimBitmap.add( BitmapFactory.decodeResource(context.getResources(), animImageResourceID.get(i)));
		}
		mAnimX = animX;
		mAnimY = animY;
		mAnimWidth = animWidth;
		mAnimHeight = animHeight;
		// Frame delay in milliseconds
		mFrameDelay = 1000/fps;
		
		toNext = toNextPara;
		hasText = hasTextPara;
		mTextStart = textStartPara;
		mTextEnd = textEndPara; 
		mTextImage = new Vector<Bitmap>();
		for(int i=0;i<textImageResourceID.size();i++){
			mTextImage.add( BitmapFactory.decodeResource(context.getResources(), textImageResourceID.get(i)));
		}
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

	public int getmAnimX() {
		return mAnimX;
	}

	public int getmAnimY() {
		return mAnimY;
	}

	public int getmAnimWidth() {
		return mAnimWidth;
	}

	public int getmAnimHeight() {
		return mAnimHeight;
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

	public Bitmap getmBGImage() {
		return mBGImage;
	}

	public Vector<Bitmap> getmAnimBitmap() {
		return mAnimBitmap;
	}

	public long getmFrameDelay() {
		return mFrameDelay;
	}

	/**
	 * In free-style layout the view uses this value directly as the background's right edge and as
	 * the base of the frame scale, so a change shows from the next frame drawn.
	 */
	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public boolean getmToNext() {
		return toNext;
	}

	public boolean getmHasText() {
		return hasText;
	}
	
	public Vector<Integer> getmTextStart() {
		return mTextStart;
	}

	public Vector<Integer> getmTextEnd() {
		return mTextEnd;
	}
	
	public Vector<Bitmap> getmTextImage() {
		return mTextImage;
	}
	public Vector<Bitmap> getmBGImageList() {
		return mBGImageList;
	}
}
