/*
 * Adds the given views as children in list order on a white background. Layout stretches every
 * child over the group's full bounds. The exception is a group of exactly three children, where
 * the second child gets the Rotation fit size of the first child's bitmap, centred on the screen.
 * That case requires child 0 to be an ImageView.
 */
package valrebex.ebook.rotate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.Vector;

import valrebex.ebook.rotate.util.Rotation;
import valrebex.ebook.rotate.util.SystemInfo;

public class PageView extends ViewGroup implements Serializable {
	private String				LOG = this.getClass().getName();
	private Vector<View> 		mViewList;
	private Rotation			mRotation;
	private SystemInfo			mSystemInfo;
	private int[]				mFitSize;

	public PageView(Context context, Vector<View> viewList) {
		super(context);
		mViewList = viewList;
		mRotation = new Rotation();
		mSystemInfo = new SystemInfo();
		for(int i=0; i<viewList.size(); i++) {
			addView(viewList.get(i));
		}
		setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for(int i=0; i<getChildCount(); i++) {
			// With three children, the middle one is fitted and centered over the first image
			if(getChildCount() == 3 && i == 1) {
				View tempView = getChildAt(i);
				mFitSize = mRotation.getImageFitSize(((ImageView)getChildAt(0)).getmImage().getmImage().getWidth(), ((ImageView)getChildAt(0)).getmImage().getmImage().getHeight());
				// Example: an 800x1280 screen with a fit size of 600x900 gives layout(100, 190,
				// 700, 1090).
				tempView.layout((mSystemInfo.getmScreenWidth() - mFitSize[0])/2, 
						(mSystemInfo.getmScreenHeight() - mFitSize[1])/2, 
						mFitSize[0] +(mSystemInfo.getmScreenWidth() - mFitSize[0])/2, 
						mFitSize[1] +(mSystemInfo.getmScreenHeight() - mFitSize[1])/2);
			} else {
            	View tempView = getChildAt(i);
            	tempView.layout(0, 0, getWidth(), getHeight());
            }
		}
	}
}
