package valrebex.ebook.rotate.util;

public class Rotation{
	
	private String LOG = this.getClass().getName();
	private SystemInfo systemInfo = new SystemInfo();
	
	// Scales the image to the screen width, keeping its aspect ratio
	public int[] getImageFitSize(int width, int height) {
		
		// Example: an 800x1200 bitmap on a 480-wide screen gives {480, 720}.
		return new int[]{systemInfo.getmScreenWidth(), (int) (height*((double)systemInfo.getmScreenWidth()/width))};
		
	}
	

	/**
	 * Ratio to a 480-pixel reference width; 720 gives 1.5.
	 */
	public double getWidthScale(int width)
	{
		return (double)width/480;
		
	}
	/**
	 * Ratio to an 800-pixel reference height.
	 */
	public double getHeightScale(int height)
	{
		return (double)height/800;
		
	}
	// Scales to the shorter screen side, keeping the aspect ratio
	public int[] getAnimationFitSize(int width, int height)
	{
		int[] animationFitSize;
		// Both branches divide by width for the second value.
		if(systemInfo.getmScreenWidth() < systemInfo.getmScreenHeight()){
			animationFitSize =  new int[]{systemInfo.getmScreenWidth(),(int) (height*((double)systemInfo.getmScreenWidth()/width))};
		}else{
			animationFitSize =  new int[]{systemInfo.getmScreenHeight(),(int) (height*((double)systemInfo.getmScreenHeight()/width))};
		}		
		return animationFitSize;
		
	}
}
