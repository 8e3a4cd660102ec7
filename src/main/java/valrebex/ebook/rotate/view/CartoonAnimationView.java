/*
 * Plays a CartoonAnimation on a SurfaceView using one background thread, created in the
 * constructor and started on the first surfaceCreated. Each pass of the thread locks the canvas,
 * calls drawScreen or drawScreenWithText, posts the canvas and sleeps for the frame delay. Both
 * draw methods lay out the background and the current frame from the bitmap sizes, the Rotation
 * helpers and the screen size held in SystemInfo, which must be set before drawing starts. They
 * then advance mCurrent. Offsets and free-style mode can be set from outside and apply from the
 * next frame. The thread runs only once: after surfaceDestroyed has ended it, a new surface does
 * not restart it.
 */
package valrebex.ebook.rotate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.Serializable;

import valrebex.ebook.rotate.model.CartoonAnimation;
import valrebex.ebook.rotate.util.Rotation;
import valrebex.ebook.rotate.util.SystemInfo;

/**
 * Draws a CartoonAnimation on its own thread, one frame per getmFrameDelay() milliseconds. Drawing stops
 * when the surface is destroyed or when a toNext animation reaches its last frame.
 */
public class CartoonAnimationView extends SurfaceView implements SurfaceHolder.Callback, Serializable {

    /**
     * Tag for the log message written when a frame fails.
     */
    private String LOG = this.getClass().getName();

    private SurfaceHolder mHolder;

    private CartoonAnimation mCartoonAnimation;
    /**
     * Index of the next frame bitmap. It is raised after each draw, so it can briefly equal the
     * frame count, and the next draw clamps or wraps it before use.
     */
    private int mCurrent;
    /**
     * Both rectangles are reused for every bitmap of every frame and rewritten in place by the
     * drawing thread; the getters below return these same objects.
     */
    private final Rect mSrcRect;
    private final Rect mDstRect;
    /**
     * Offsets and free-style mode are read on every frame, so a change made through the setters
     * applies to frames drawn afterwards.
     */
    private int mOffsetX;
    private int mOffsetY;
    private boolean mFreeStyle;

    private Rotation mRotation;
    /**
     * Recomputed at the start of each draw from the background bitmap's size; null until the first
     * frame.
     */
    private int[] mFitSize;
    private SystemInfo mSystemInfo;

    private Thread thread;
    /**
     * Set by the drawing thread when a toNext animation runs past its last frame. isExit is set
     * from surfaceDestroyed. Both are volatile so the other thread sees the change.
     */
    private volatile boolean isFinish;
    private volatile boolean isExit;

    /**
     * Sets up the view and the thread but draws nothing; drawing begins only once the surface
     * exists.
     */
    public CartoonAnimationView(Context context, CartoonAnimation cartoonAnimation) {

        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);

        mCartoonAnimation = cartoonAnimation;
        mCurrent = 0;
        mSrcRect = new Rect();
        mDstRect = new Rect();
        mOffsetX = 0;
        mOffsetY = 0;
        mFreeStyle = false;
        mRotation = new Rotation();
        mSystemInfo =  new SystemInfo();

        setBackgroundColor(Color.argb(mCartoonAnimation.getmBgA(), mCartoonAnimation.getmBgR(), mCartoonAnimation.getmBgG(), mCartoonAnimation.getmBgB())); 
        thread = new Thread(new UpdateScreen());
        isFinish =false;
        isExit =false;
    }

    /**
     * Size changes need no handling here, because each frame reads the screen size from SystemInfo
     * afresh.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Starting only from state NEW stops a repeated callback from calling start twice, which
     * throws IllegalThreadStateException. A thread that has already ended is TERMINATED and stays
     * stopped.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if ((thread.getState() == Thread.State.NEW)) {
            // Start UpdateScreen
            thread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Sets the flag, which the loop checks before locking the next frame, and waits for the
        // loop to end, so that nothing is drawn on the destroyed surface.
        isExit = true;
        try {
            // Blocks the calling thread for up to one frame delay plus the time to draw a frame.
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted join returns without waiting, so the interrupt flag is restored for
            // the caller to see.
            Thread.currentThread().interrupt();
        }
    }

    private class UpdateScreen implements Runnable {

        public void run() {

            // Both flags are checked once per pass, so a stop takes effect after the current frame
            // and its sleep.
            while (isExit == false && isFinish == false) {

                try {

                    // Any exception while drawing a frame is logged below and the loop tries
                    // again after the frame delay. This includes a null canvas from a surface
                    // that is not ready.
                    Canvas canvas = mHolder.lockCanvas();

                    // The choice is made again on every frame, from the scene's text flag.
                    if(mCartoonAnimation.getmHasText() == true){
                        drawScreenWithText(canvas);
                    }else
                    {
                        drawScreen(canvas);
                    }

                    mHolder.unlockCanvasAndPost(canvas);                    
                    // Each pass takes drawing time plus this delay, so the real frame rate is a
                    // little below the configured fps.
                    Thread.sleep(mCartoonAnimation.getmFrameDelay());
                } 
                catch (Exception e) {
                    Log.e(LOG, "A frame could not be drawn", e);
                    // SystemClock.sleep ignores interrupts, so the wait before retrying is not cut
                    // short.
                    SystemClock.sleep(mCartoonAnimation.getmFrameDelay());
                }
            }
        }  

    }
    // Draws the background and the current animation frame
    private void drawScreen(Canvas canvas)
    {
        // A new Paint is built on each frame; drawBitmap uses it for anti-aliasing while scaling.
        Paint paint = new Paint();	
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);	
        // Clearing to black first stops anything from the previous frame remaining outside the
        // areas drawn below.
        canvas.drawColor(Color.BLACK);
        Bitmap tempBitmap;

        tempBitmap = mCartoonAnimation.getmBGImage();
        mSrcRect.left = 0;
        mSrcRect.top = 0;
        mSrcRect.right = tempBitmap.getWidth();
        mSrcRect.bottom = tempBitmap.getHeight();

        // Worked example: on a screen 720 wide, a 960x1600 background fits to 720 by
        // 1600*(720/960) = 1200.
        mFitSize = mRotation.getImageFitSize(tempBitmap.getWidth(), tempBitmap.getHeight());

        mDstRect.left = mCartoonAnimation.getmX();
        mDstRect.top = mCartoonAnimation.getmY();
        mDstRect.right = mFitSize[0];
        mDstRect.bottom = mFitSize[1];
        int bgRealWidth = 0;
        int bgRealHeight = 0;
        // In free style the stored width and height are used directly as the right and bottom
        // edges, plus the offsets.
        if (mFreeStyle == true)
        {
            mDstRect.left = mCartoonAnimation.getmX() + mOffsetX;
            mDstRect.top = mCartoonAnimation.getmY() + mOffsetY;
            mDstRect.right = mCartoonAnimation.getmWidth() + mOffsetX;
            mDstRect.bottom = mCartoonAnimation.getmHeight() + mOffsetY; 
            // bgRealWidth and bgRealHeight record the background's drawn size; the width sets the
            // frame scale below.
            bgRealWidth = mCartoonAnimation.getmWidth();
            bgRealHeight = mCartoonAnimation.getmHeight();
        } 
        else 
        {
            mDstRect.left = mCartoonAnimation.getmX() + mOffsetX;
            mDstRect.top = mCartoonAnimation.getmY() + mOffsetY;
            mDstRect.right = mFitSize[0] + mOffsetX;
            mDstRect.bottom = mFitSize[1] + mOffsetY;
            bgRealWidth = mFitSize[0];
            bgRealHeight = mFitSize[1];

            // Center on the screen when scaled down
            if(mFitSize[0] < tempBitmap.getWidth())
            {
                mDstRect.left += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
                mDstRect.right += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
            }
            if(mFitSize[1] < tempBitmap.getHeight())
            {
                mDstRect.top += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                mDstRect.bottom += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
            }
        } 	

        // A null list means the single-background constructor was used. Otherwise every list
        // bitmap is drawn in order into the same rectangle, later ones over earlier ones, using
        // the source rectangle taken from mBGImage's size.
        if(mCartoonAnimation.getmBGImageList() == null)
        {
            canvas.drawBitmap(tempBitmap, mSrcRect, mDstRect, paint);
        }
        else
        {
            for(int i=0;i<mCartoonAnimation.getmBGImageList().size();i++){
                canvas.drawBitmap(mCartoonAnimation.getmBGImageList().get(i), mSrcRect, mDstRect, paint);
            }
        }

        // Stop at the last frame or loop back to the first one
        if(mCartoonAnimation.getmToNext() == true)
        {		
            // With 3 frames, frames 0, 1 and 2 are drawn. The next call sees 3, clamps to 2, sets
            // isFinish and draws frame 2 again, and then the loop ends. An empty frame list makes
            // get throw, which the run loop logs.
            if(mCurrent >= mCartoonAnimation.getmAnimBitmap().size())
            {
                mCurrent = mCartoonAnimation.getmAnimBitmap().size() - 1;	
                isFinish = true;
            }
        }
        else
        {
            if(mCurrent >= mCartoonAnimation.getmAnimBitmap().size())
            {
                mCurrent = 0;
            }		
        }

        tempBitmap = mCartoonAnimation.getmAnimBitmap().get(mCurrent);
        mSrcRect.left = 0;
        mSrcRect.top = 0;
        mSrcRect.right = tempBitmap.getWidth();
        mSrcRect.bottom = tempBitmap.getHeight();
        // Frame coordinates are given for a 480-wide layout and scaled by the drawn background
        // width. For example, width 720 gives 1.5, so animX 100 becomes 150. Width and height are
        // scaled the same way and then used as the right and bottom edges.
        double scale = mRotation.getWidthScale(bgRealWidth);	
        mDstRect.left = (int)(mCartoonAnimation.getmAnimX()*scale) + mOffsetX;				
        mDstRect.top = (int)(mCartoonAnimation.getmAnimY()*scale) + mOffsetY;
        mDstRect.right = (int)(mCartoonAnimation.getmAnimWidth()*scale) + mOffsetX;
        mDstRect.bottom = (int)(mCartoonAnimation.getmAnimHeight()*scale) + mOffsetY;

        // The same centring shift as the background's is added, judged against mBGImage's size.
        if(mFreeStyle == false)
        {
            // The frame is centred as the background is, whatever the frame bitmap's size.
            if(mFitSize[0] < mCartoonAnimation.getmBGImage().getWidth())
            {
                mDstRect.left += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
                mDstRect.right += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;	
            }
            if(mFitSize[1] < mCartoonAnimation.getmBGImage().getHeight())
            {
                mDstRect.top += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                mDstRect.bottom += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
            }		     	
        }

        // Portrait
        if(mSystemInfo.getmScreenHeight() > mSystemInfo.getmScreenWidth())
        {
            // In portrait free style, when the frames differ in width from the background, the
            // frame moves up by the centring amount taken from mFitSize, even though the
            // background itself was not centred.
            if(mFreeStyle == true)
            {	
                if(mCartoonAnimation.getmBGImage().getWidth() != mCartoonAnimation.getmAnimBitmap().get(0).getWidth())
                {
                    mDstRect.top -= (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                    mDstRect.bottom -= (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                }			

            }					
        }
        else
        {
            // Landscape: shift up when the frames differ in width from the background
            if(mCartoonAnimation.getmBGImage().getWidth() != mCartoonAnimation.getmAnimBitmap().get(0).getWidth())
            {		
                // A fixed 80 pixels, not scaled with the frame. A square screen also takes this
                // branch.
                mDstRect.top -= 80;
                mDstRect.bottom -= 80;		        			   
            }
        }

        // Drawn after the background so that the frame lies on top of it.
        canvas.drawBitmap(tempBitmap, mSrcRect, mDstRect, paint);
        // May reach the frame count; the next call clamps or wraps it before any lookup.
        mCurrent++;

    }

    // Draws the background, the current animation frame and the text images active at this frame
    private void drawScreenWithText(Canvas canvas){

        Paint paint = new Paint();	
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);	
        canvas.drawColor(Color.BLACK);
        Bitmap tempBitmap;

        // Same layout as drawScreen, without the background list and without the portrait or
        // landscape shift.
        tempBitmap = mCartoonAnimation.getmBGImage();
        mSrcRect.left = 0;
        mSrcRect.top = 0;
        mSrcRect.right = tempBitmap.getWidth();
        mSrcRect.bottom = tempBitmap.getHeight();

        mFitSize = mRotation.getImageFitSize(tempBitmap.getWidth(), tempBitmap.getHeight());

        mDstRect.left = mCartoonAnimation.getmX();
        mDstRect.top = mCartoonAnimation.getmY();
        mDstRect.right = mFitSize[0];
        mDstRect.bottom = mFitSize[1];
        int bgRealWidth = 0;
        if (mFreeStyle == true)
        {
            mDstRect.left = mCartoonAnimation.getmX() + mOffsetX;
            mDstRect.top = mCartoonAnimation.getmY() + mOffsetY;
            mDstRect.right = mCartoonAnimation.getmWidth() + mOffsetX;
            mDstRect.bottom = mCartoonAnimation.getmHeight() + mOffsetY; 
            bgRealWidth = mCartoonAnimation.getmWidth();
        } 
        else 
        {
            mDstRect.left = mCartoonAnimation.getmX() + mOffsetX;
            mDstRect.top = mCartoonAnimation.getmY() + mOffsetY;
            mDstRect.right = mFitSize[0] + mOffsetX;
            mDstRect.bottom = mFitSize[1] + mOffsetY;
            bgRealWidth = mFitSize[0];

            if(mFitSize[0] < tempBitmap.getWidth())
            {
                mDstRect.left += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
                mDstRect.right += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
            }
            if(mFitSize[1] < tempBitmap.getHeight())
            {
                mDstRect.top += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                mDstRect.bottom += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
            }
        } 	
        // Only mBGImage is drawn here; a background list is ignored even when it is set.
        canvas.drawBitmap(tempBitmap, mSrcRect, mDstRect, paint);


        // Same end handling as in drawScreen: clamp to the last frame and finish, or wrap to 0.
        if(mCartoonAnimation.getmToNext() == true)
        {		
            if(mCurrent >= mCartoonAnimation.getmAnimBitmap().size())
            {
                mCurrent = mCartoonAnimation.getmAnimBitmap().size() - 1;	
                isFinish = true;
            }
        }
        else
        {
            if(mCurrent >= mCartoonAnimation.getmAnimBitmap().size())
            {
                mCurrent = 0;
            }		
        }

        tempBitmap = mCartoonAnimation.getmAnimBitmap().get(mCurrent);
        mSrcRect.left = 0;
        mSrcRect.top = 0;
        mSrcRect.right = tempBitmap.getWidth();
        mSrcRect.bottom = tempBitmap.getHeight();

        double scale = mRotation.getWidthScale(bgRealWidth);	
        mDstRect.left = (int)(mCartoonAnimation.getmAnimX()*scale) + mOffsetX;				
        mDstRect.top = (int)(mCartoonAnimation.getmAnimY()*scale) + mOffsetY;
        mDstRect.right = (int)(mCartoonAnimation.getmAnimWidth()*scale) + mOffsetX;
        mDstRect.bottom = (int)(mCartoonAnimation.getmAnimHeight()*scale) + mOffsetY;

        if(mFreeStyle == false)
        {
            if(mFitSize[0] < mCartoonAnimation.getmBGImage().getWidth())
            {
                mDstRect.left += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;
                mDstRect.right += (mSystemInfo.getmScreenWidth() - mFitSize[0])/2;	
            }
            if(mFitSize[1] < mCartoonAnimation.getmBGImage().getHeight())
            {
                mDstRect.top += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
                mDstRect.bottom += (mSystemInfo.getmScreenHeight() - mFitSize[1])/2;
            }		     	
        }			

        // Draw animation first
        canvas.drawBitmap(tempBitmap, mSrcRect, mDstRect, paint);

        // Draw text
        for(int i=0; i<mCartoonAnimation.getmTextImage().size(); i++)
        {
            if(mCurrent >= mCartoonAnimation.getmTextStart().get(i) && mCurrent <= mCartoonAnimation.getmTextEnd().get(i))
            {
                Bitmap textBitmap = mCartoonAnimation.getmTextImage().get(i);
                canvas.drawBitmap(textBitmap, mSrcRect, mDstRect, paint);
            }
        }
        // Done after the text check, so the ranges match the frame drawn on this pass.
        mCurrent++;

    }


    public SurfaceHolder getmHolder() {
        return mHolder;
    }

    public CartoonAnimation getmCartoonAnimation() {
        return mCartoonAnimation;
    }

    public int getmCurrent() {
        return mCurrent;
    }

    /**
     * Returns the live rectangle, which the drawing thread rewrites on every frame.
     */
    public Rect getmSrcRect() {
        return mSrcRect;
    }

    public Rect getmDstRect() {
        return mDstRect;
    }

    public Rotation getmRotation() {
        return mRotation;
    }

    /**
     * Returns the live array, which is null before the first frame and replaced on every frame.
     */
    public int[] getmFitSize() {
        return mFitSize;
    }

    public SystemInfo getmSystemInfo() {
        return mSystemInfo;
    }

    public int getmOffsetX() {
        return mOffsetX;
    }

    public int getmOffsetY() {
        return mOffsetY;
    }

    public boolean getmFreeStyle() {
        return mFreeStyle;
    }

    /**
     * Offset and mode setters take effect from the next frame drawn.
     */
    public void setmOffsetX(int mOffsetX) {
        this.mOffsetX = mOffsetX;
    }

    public void setmOffsetY(int mOffsetY) {
        this.mOffsetY = mOffsetY;
    }

    public void setmFreeStyle(boolean mFreeStyle) {
        this.mFreeStyle = mFreeStyle;
    }

    /**
     * Turns true only for a toNext animation after its last frame; a looping animation never sets
     * it.
     */
    public boolean getIsFinish(){
        return isFinish;
    }

}
