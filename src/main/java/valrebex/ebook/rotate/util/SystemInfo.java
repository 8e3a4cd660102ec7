/*
 * Keeps the screen size in static fields shared by every instance, so values set through one
 * instance are read through all others, and read as 0 until set.
 */
package valrebex.ebook.rotate.util;

public class SystemInfo {
	
	private static int mScreenWidth;
	private static int mScreenHeight;
	
	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public void setmScreenWidth(int mScreenWidth) {
		SystemInfo.mScreenWidth = mScreenWidth;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public void setmScreenHeight(int mScreenHeight) {
		SystemInfo.mScreenHeight = mScreenHeight;
	}
	
}
