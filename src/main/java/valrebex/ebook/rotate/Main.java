/*
 * Runs a full-screen picture book as one Android activity. A static flipper holds one page view
 * per page: most pages are a single image, and the page IDs 0, 8, 9, 10, 18, 21, 22 and 23 carry
 * frame animations built by addView. Every touch goes first to a gesture detector, whose fling
 * callback turns pages with scale and fade animations and whose double tap toggles zoom; when no
 * page turn happened, the same touch pans the zoomed or tall top view. An animated page is removed
 * from the flipper when the reader leaves it and is rebuilt at its own index once the turn's
 * incoming animation ends, so between turns child index equals page ID. The flipper and page
 * number are static and are also handed across activity recreation, where each page is rebuilt
 * around the old views' model objects.
 */
package valrebex.ebook.rotate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.lanrilix.super_primate.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import valrebex.ebook.rotate.model.CartoonAnimation;
import valrebex.ebook.rotate.model.Image;
import valrebex.ebook.rotate.model.Movie;
import valrebex.ebook.rotate.util.Rotation;
import valrebex.ebook.rotate.util.SystemInfo;
import valrebex.ebook.rotate.view.CartoonAnimationView;
import valrebex.ebook.rotate.view.ImageView;
import valrebex.ebook.rotate.view.MovieView;
import valrebex.ebook.rotate.view.MyViewFlipper;
import valrebex.ebook.rotate.view.PageView;

public class Main extends Activity{

	private String LOG = this.getClass().getName();

	/**
	 * Static, so the book outlives one activity instance. Every listener reads the current page
	 * through this field, and onRestoreInstanceState swaps in a rebuilt flipper.
	 */
	private static MyViewFlipper bookView;

	/**
	 * Static guard for addAllView: pages are built only while it is true. A recreated activity in
	 * the same process therefore skips building and relies on onRestoreInstanceState to supply the
	 * book.
	 */
	private static boolean isFirst = true;

	/**
	 * Pan offset of the view being dragged, taken from it at each press and saved at the finger
	 * release.
	 */
	private int lastOffsetX;
	private int lastOffsetY;

	/**
	 * Direction of the last page turn, true for backward. checkFling sets it, and onAnimationEnd
	 * reads it to decide where the removed animated page goes back in.
	 */
	private boolean back;
	/**
	 * Index of the shown child; between turns it also equals the page ID, since animated pages sit
	 * at their own ID. Static, so it survives recreation as well as being saved in the bundle.
	 */
	private static int currentPage = 0;

	/**
	 * Fed every touch by the touch listener before any panning is done; its fling and double-tap
	 * callbacks do page turns and zoom.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Screen size in pixels, captured once from the display metrics in onCreate and used to size
	 * every page and to clamp panning.
	 */
	private SystemInfo systemInfo;

	private Rotation rotation;

	/**
	 * Scratch fields overwritten by each addView branch: the first frame is decoded only to read
	 * its size, and fitSize holds the width and height that rotation computes from it for the new
	 * animation.
	 */
	private Bitmap tempBitmap;

	private int[] fitSize;

	/**
	 * Press position of the current drag; each pan offset is the offset at press time plus the
	 * distance moved from here.
	 */
	private float mStartX;
	private float mStartY;

	/**
	 * Result of the gesture detector for the current event. When it is true, the event turned a
	 * page and no panning is done for it.
	 */
	private boolean mHasFling;

	/**
	 * True from the moment checkFling starts a turn until the incoming animation ends, so a second
	 * fling during the one-second animation is ignored.
	 */
	private boolean mIsFling;

	private DisplayMetrics displayMetrics;

	private AlertDialog.Builder languageBuilder;

	/**
	 * 0 selects English resources; with other values the text images and plain page images are
	 * left out. onCreate sets it to 0 before the pages are built.
	 */
	private int lang = 1;

	/**
	 * A forward turn pairs outgoing UpOut with incoming UpIn, and a backward turn uses DownOut and
	 * DownIn. Only the two incoming sets carry the listener, so its end callback runs once per
	 * turn.
	 */
	private AnimationSet flipPageUpOut;
	private AnimationSet flipPageUpIn;
	private AnimationSet flipPageDownOut;
	private AnimationSet flipPageDownIn;

	/**
	 * Runs System.gc once a second on a background thread for the life of the activity; onDestroy
	 * cancels it.
	 */
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Hide the notification bar, title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Full screen with no title bar; requestWindowFeature has to run before any setContentView
		// call.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//Get display info
		displayMetrics  = new DisplayMetrics();

		// Fills displayMetrics with the default display's size, so page sizes follow the
		// orientation at creation time.
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		setContentView(R.layout.main);

		systemInfo = new SystemInfo();
		systemInfo.setmScreenWidth(displayMetrics.widthPixels);
		systemInfo.setmScreenHeight(displayMetrics.heightPixels);

		//view flipper to contain all views
		bookView = new MyViewFlipper(Main.this);

		rotation  = new Rotation();
		
		//animation
		Animation[] animation = new Animation[6];
		//page animation 1 up
		flipPageUpOut = new AnimationSet(false);
		// Each set is built with false, so every child animation keeps its own interpolator.
		// ScaleAnimation's last two arguments are an absolute pivot in pixels: the outgoing
		// forward page grows from 1x to 4x about that point while fading from full to 0.1 alpha,
		// over one second.
		animation[0] = new ScaleAnimation(1, 4, 1, 4, 240, 400);
		animation[0].setDuration(1000);
		flipPageUpOut.addAnimation(animation[0]);
		animation[1] = new AlphaAnimation(1.0F, 0.1F);
		animation[1].setDuration(1000);
		flipPageUpOut.addAnimation(animation[1]);
		//page animation 2 up
		flipPageUpIn = new AnimationSet(false);
		// The incoming forward page only fades in, from 0.1 to full alpha.
		animation[2] = new AlphaAnimation(0.1F, 1.0F);
		animation[2].setDuration(1000);
		flipPageUpIn.addAnimation(animation[2]);
		// The end of this incoming animation triggers the page rebuild and the mIsFling reset.
		flipPageUpIn.setAnimationListener(animationListener());
		//page animation 1 down
		flipPageDownOut = new AnimationSet(false);
		// The backward turn mirrors the forward one: the outgoing page only fades, while the
		// incoming page shrinks from 4x back to 1x as it fades in.
		animation[3] = new AlphaAnimation(1.0F, 0.1F);
		animation[3].setDuration(1000);
		flipPageDownOut.addAnimation(animation[3]);
		//page animation 2 down
		flipPageDownIn = new AnimationSet(false);
		animation[4] = new ScaleAnimation(4, 1, 4, 1, 240, 400);
		animation[4].setDuration(1000);
		flipPageDownIn.addAnimation(animation[4]);
		animation[5] = new AlphaAnimation(0.1F, 1.0F);
		animation[5].setDuration(1000);
		flipPageDownIn.addAnimation(animation[5]);
		flipPageDownIn.setAnimationListener(animationListener());

		//gesture detector
		mGestureDetector = new GestureDetector(bookViewOnGestureListener());
		// Double-tap callbacks arrive through this same detector, so they fire only because the
		// touch listener forwards every event to it.
		mGestureDetector.setOnDoubleTapListener(bookViewOnDoubleTapListener());
		//touch listener
		bookView.setOnTouchListener(bookViewOnTouchListener());

		bookView.setDisplayedChild(currentPage);
		timer=new Timer();   
		// Delay 0 and period 1000 ms: the first run is immediate, then once per second.
		timer.schedule(new TimerTask()   
		{   
			@Override  
			public void run()   
			{     
				System.gc();
			}   
		}, 0, 1000);
		languageBuilder = new AlertDialog.Builder(Main.this)
		.setTitle("Message") 
		.setMessage("Select Language") 
		.setPositiveButton("English", new DialogInterface.OnClickListener() {  

		public void onClick(DialogInterface dialog, int which) {  
		lang = 0;
		addAllView();
		} 
		}) 
		.setNegativeButton("Chinese", new DialogInterface.OnClickListener() {  

		public void onClick(DialogInterface dialog, int which) {  
		lang = 1; 
		addAllView();
		} 
		}); 
		// English is set before building, because the resources that addAllView and addView pick
		// depend on lang.
		lang = 0;
		addAllView();
		// The flipper replaces the layout set above as the whole content. After recreation,
		// onRestoreInstanceState later replaces this empty flipper with the rebuilt one.
		setContentView(bookView);
	}

	/**
	 * adds all pages to the book view on first start
	 */
	private void addAllView(){
		// Runs once per process, since isFirst is static and is also restored as false.
		if(isFirst){
		// The cover goes first, so that child 0 is page 0.
		addView(0, true);
				//plain pages use consecutive drawable ids, animated pages are built by addView
				for(int i=0; i<26; i++){
					// The skipped values of i are those whose page ID i + 1 is animated. For
					// example, i = 7 calls addView(8), while i = 10 adds the image
					// R.drawable.eng_pag_01 + 10 as child 11. Either way child i + 1 is page i +
					// 1, giving 27 children in all.
					if(i!=7 && i!=8 && i!=9 && i!=17 && i!=20 && i!=21 && i!=22){
						Vector<View> pageViews = new Vector<View>();
						// With any other lang the page gets no views, so it stays an empty page
						// view.
						if(lang == 0){
							pageViews.add(new ImageView(Main.this, new Image(Main.this, 0, 0, systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(), 255, 0, 0, 0, R.drawable.eng_pag_01 + i)));
						}
						PageView page = new PageView(this, pageViews);
						bookView.addView(page);
						} else {
							// Appended rather than inserted, since isAddNew is true; the page
							// lands at index i + 1 because pages are added in order.
							addView(i + 1,true);
						}
				}
		// Cleared only after every page has been added.
		isFirst = false;
		setContentView(bookView);
		}
	}
	
	/**
	 * Builds the page for one animated ID and adds it to the flipper. It is appended when isAddNew
	 * is true, and otherwise inserted at index ID, so that child index again equals page ID. The
	 * cover has three children (image, movie, animation) and the other pages have two (image,
	 * animation). Any ID without a branch adds nothing.
	 */
	public void addView(int ID, boolean isAddNew){
		// CoverPage
		if (ID == 0) {
			Vector<View> coverPageView = new Vector<View>();
			coverPageView.add(new ImageView(this, new Image(this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.cov_00_1)));
			// The movie view sits between the image and the animation, so the cover is the only
			// page with three children. The touch, fling and double-tap code picks child 2 as its
			// top view.
			coverPageView.add(new MovieView(this, new Movie(R.raw.cover_movie)));
			Vector<Integer> coverPageAnimationList = new Vector<Integer>();
			// Frame ids are taken as consecutive resource ids counting from the first one: here 7
			// frames, cov_00_1 + 0 through cov_00_1 + 6.
			for (int j = 0; j < 7; j++) {

				coverPageAnimationList.add(R.drawable.cov_00_1 + j);
			}
			// Decoded only for its width and height; the fitted size of the animation comes from
			// these.
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.cov_00_1);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());

			// The cover passes 18 and false, false where the later animated pages pass 24 and
			// false, true, and its three text lists are empty.
			coverPageView.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.cov_00_1, coverPageAnimationList, 0, 0,
							fitSize[0], fitSize[1], 18, false, false,
							new Vector<Integer>(), new Vector<Integer>(),
							new Vector<Integer>())));
			PageView coverPage = new PageView(this, coverPageView);
			// On the first build the cover is appended; when it is rebuilt after a turn it is
			// inserted at index 0.
			if(isAddNew){
				bookView.addView(coverPage);
			} else {
				bookView.addView(coverPage, ID);
			}
		} else if (ID == 8) {
			// Pages 8, 9, 18, 21 and 22 share one shape: a full-screen image of the first frame,
			// then an animation of consecutive frames (21, 22, 24, 21 and 13 frames respectively)
			// with one text image over one range.
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(Main.this, new Image(Main.this, 0,
					0, systemInfo.getmScreenWidth(),
					systemInfo.getmScreenHeight(), 255, 0, 0, 0,
					R.drawable.ani_pag_08_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for(int j = 0; j < 21; j++){
				cartoonAnimationList.add(R.drawable.ani_pag_08_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_08_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			// textStart, textEnd and textImage are parallel lists with one entry per text; here
			// there is a single range from 0 to 47. textImage is filled only when lang is 0, so
			// otherwise the range has no image.
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			textStart.add(0);
			textEnd.add(47);
			if(lang == 0){
				textImage.add(R.drawable.eng_txt_pag_08);
			}

			pageViews.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.ani_pag_08_01, cartoonAnimationList, 0,
							0, fitSize[0], fitSize[1], 24, false, true,
							textStart, textEnd, textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		} else if (ID == 9) {
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(Main.this, new Image(Main.this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.ani_pag_09_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for(int j = 0; j < 22; j++){
				cartoonAnimationList.add(R.drawable.ani_pag_09_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_09_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			textStart.add(0);
			textEnd.add(47);
			if(lang == 0){
				textImage.add(R.drawable.eng_txt_pag_09);
			}

			pageViews.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.ani_pag_09_01, cartoonAnimationList, 0,
							0, fitSize[0], fitSize[1], 24, false, true,
							textStart, textEnd, textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		} else if (ID == 10) {
			// Page 10 differs from the others. Its background is a list of two images (page and
			// text) instead of one frame id, and it passes the fixed values 27, 396, 448 and 671
			// in the slots where other pages pass 0, 0 and the fitted size, so no bitmap is
			// decoded.
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(this, new Image(this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.eng_pag_10)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for(int j = 0; j < 21; j++){
				cartoonAnimationList.add(R.drawable.ani_pag_10_01 + j);
			}
			Vector<Integer> bgImage = new Vector<Integer>();
			if(lang == 0){
				bgImage.add(R.drawable.eng_pag_10);
				bgImage.add(R.drawable.eng_txt_pag_10);
			}

			pageViews.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							bgImage, cartoonAnimationList, 27, 396, 448, 671,
							24, false, false, new Vector<Integer>(),
							new Vector<Integer>(), new Vector<Integer>())));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		} else if (ID == 18) {
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(Main.this, new Image(Main.this, 0,
					0, systemInfo.getmScreenWidth(),
					systemInfo.getmScreenHeight(), 255, 0, 0, 0,
					R.drawable.ani_pag_18_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for(int j = 0; j < 24; j++){
				cartoonAnimationList.add(R.drawable.ani_pag_18_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_18_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			textStart.add(0);
			textEnd.add(47);
			if(lang == 0){
				textImage.add(R.drawable.eng_txt_pag_18);
			}

			pageViews.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.ani_pag_18_01, cartoonAnimationList, 0,
							0, fitSize[0], fitSize[1], 24, false, true,
							textStart, textEnd, textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		} else if (ID == 21) {
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(Main.this, new Image(Main.this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.ani_pag_21_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for(int j = 0; j < 21; j++){
				cartoonAnimationList.add(R.drawable.ani_pag_21_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_21_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			textStart.add(0);
			textEnd.add(20);
			if(lang == 0){
				textImage.add(R.drawable.eng_txt_pag_21);
			}

			pageViews.add(new CartoonAnimationView(this,
					new CartoonAnimation(this, 0, 0,
							systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.ani_pag_21_01, cartoonAnimationList, 0,
							0, fitSize[0], fitSize[1], 24, false, true,
							textStart, textEnd, textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		} else if (ID == 22) {
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(Main.this, new Image(Main.this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.ani_pag_22_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for (int j = 0; j < 13; j++) {
				cartoonAnimationList.add(R.drawable.ani_pag_22_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_22_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			textStart.add(0);
			textEnd.add(12);
			if(lang == 0){
				textImage.add(R.drawable.eng_txt_pag_22);
			}

			pageViews.add(new CartoonAnimationView(this, new CartoonAnimation(
					this, 0, 0, systemInfo.getmScreenWidth(), systemInfo
							.getmScreenHeight(), 0, 255, 255, 255,
					R.drawable.ani_pag_22_01, cartoonAnimationList, 0, 0,
					fitSize[0], fitSize[1], 24, false, true, textStart, textEnd,
					textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		}else if (ID == 23) {
			// Page 23 has the longest animation, 47 frames, and carries three texts.
			Vector<View> pageViews = new Vector<View>();
			pageViews.add(new ImageView(this, new Image(this, 0, 0,
					systemInfo.getmScreenWidth(), systemInfo.getmScreenHeight(),
					255, 0, 0, 0, R.drawable.ani_pag_23_01)));
			Vector<Integer> cartoonAnimationList = new Vector<Integer>();
			for (int j = 0; j < 47; j++) {
				cartoonAnimationList.add(R.drawable.ani_pag_23_01 + j);
			}
			tempBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ani_pag_23_01);
			fitSize = rotation.getAnimationFitSize(tempBitmap.getWidth(),
					tempBitmap.getHeight());
			Vector<Integer> textStart = new Vector<Integer>();
			Vector<Integer> textEnd = new Vector<Integer>();
			Vector<Integer> textImage = new Vector<Integer>();
			// The three ranges, 0 to 24, 25 to 44 and 45 to 46, pair in order with the three text
			// images below. Together they run from 0 to 46 without gap or overlap.
			textStart.add(0);
			textEnd.add(24);
			textStart.add(25);
			textEnd.add(44);
			textStart.add(45);
			textEnd.add(46);

			if (lang == 0) {
				textImage.add(R.drawable.eng_txt_pag_23);
				textImage.add(R.drawable.eng_txt_pag_24);
				textImage.add(R.drawable.eng_txt_pag_25);
			}
			// Page 23 passes 8 and true where the other animated pages pass 24 and false. Once its
			// animation finishes, the polling thread in onAnimationEnd copies the last frame into
			// this page's image view.
			pageViews
					.add(new CartoonAnimationView(this, new CartoonAnimation(
							this, 0, 0, systemInfo.getmScreenWidth(),
							systemInfo.getmScreenHeight(), 0, 255, 255, 255,
							R.drawable.ani_pag_23_01, cartoonAnimationList, 0,
							0, fitSize[0], fitSize[1], 8, true, true,
							textStart, textEnd, textImage)));
			PageView page = new PageView(this, pageViews);
			if(isAddNew){
				bookView.addView(page);
			} else {
				bookView.addView(page, ID);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key string must match the one read in onRestoreInstanceState, spelling included.
		outState.putInt("currectPage", currentPage);
		// Always false, so a restored activity never rebuilds the pages in addAllView. The book
		// comes from the retained flipper or from the one onCreate has just built.
		outState.putBoolean("isFirst", false);
	}

	// A configuration change hands the book to the recreated activity.
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The views in this flipper were created with the old activity as context.
		// onRestoreInstanceState reuses only their model objects in new views.
		return bookView;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values overwrite the statics that onCreate used.
		currentPage = savedInstanceState.getInt("currectPage");
		isFirst = savedInstanceState.getBoolean("isFirst");
		// After the process was killed there is no handed-on book, and onCreate has built it anew.
		if (getLastNonConfigurationInstance() != null) {
			bookView = (MyViewFlipper) getLastNonConfigurationInstance();
		}
		// The rebuilt book
		MyViewFlipper newBookView = new MyViewFlipper(this);

		// The page shape is read from the child count: three children are image, movie and
		// animation (the cover), two are image and animation, and anything else is a lone image.
		// Each new view wraps the old view's model object.
		for (int i = 0; i < bookView.getChildCount(); i++) {
			if(((ViewGroup)bookView.getChildAt(i)).getChildCount() > 2){
				Vector<View> pageViews = new Vector<View>();
				//					imageView
				pageViews.add(new ImageView(this,((ImageView)((ViewGroup)bookView.getChildAt(i)).getChildAt(0)).getmImage()));
				pageViews.add(new MovieView(this,((MovieView)((ViewGroup)bookView.getChildAt(i)).getChildAt(1)).getmMovie()));
				pageViews.add(new CartoonAnimationView(this,((CartoonAnimationView)((ViewGroup)bookView.getChildAt(i)).getChildAt(2)).getmCartoonAnimation()));
				PageView page = new PageView(Main.this, pageViews);
				newBookView.addView(page);
			} else if(((ViewGroup)bookView.getChildAt(i)).getChildCount() > 1) {
				Vector<View> pageViews = new Vector<View>();
				//					imageView
				pageViews.add(new ImageView(this,((ImageView)((ViewGroup)bookView.getChildAt(i)).getChildAt(0)).getmImage()));
				pageViews.add(new CartoonAnimationView(this,((CartoonAnimationView)((ViewGroup)bookView.getChildAt(i)).getChildAt(1)).getmCartoonAnimation()));
				PageView page = new PageView(Main.this, pageViews);
				newBookView.addView(page);
			} else {
				Vector<View> pageViews = new Vector<View>();
				pageViews.add(new ImageView(this,((ImageView)((ViewGroup)bookView.getChildAt(i)).getChildAt(0)).getmImage()));
				PageView page = new PageView(this, pageViews);
				newBookView.addView(page);
			}
		}
		// The rebuilt flipper replaces the static one. The listeners read bookView on every event,
		// so from now on they act on this flipper.
		bookView = newBookView;
		setContentView(bookView);
		// The new touch listener still feeds the gesture detector that onCreate created.
		bookView.setOnTouchListener(bookViewOnTouchListener());
		bookView.setDisplayedChild(currentPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second collection thread, which would otherwise keep running after the
		// activity is gone.
		timer.cancel();
	}

	//back and home keys end the process
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			System.exit(0); 
		}
		return super.onKeyDown(keyCode, event);
	}

	//touch listener
	private OnTouchListener bookViewOnTouchListener(){
		OnTouchListener listener = new OnTouchListener(){
			// Every event goes to the gesture detector first. The other callbacks here return
			// false, so its result is true only when onFling turned a page on this event, and that
			// blocks panning.
			public boolean onTouch(View v, MotionEvent event) {
				mHasFling = mGestureDetector.onTouchEvent(event);
				//drag the zoomed image of the current page
				int total = ((ViewGroup)bookView.getCurrentView()).getChildCount();
				// The top view is the last child: index 2 on the three-child cover, 1 on two-child
				// animated pages and 0 on plain pages. The three branches below repeat the same
				// pan logic for that view.
				if(total > 2){
					if (!mHasFling) {
						View tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(2);
						// Panning needs a non-null fit size. In free style (zoomed in by a double
						// tap) both axes pan; otherwise the view only scrolls vertically, and only
						// when the fitted height exceeds the background height.
						if (tempView instanceof CartoonAnimationView && ((CartoonAnimationView)tempView).getmFitSize() != null) {
							if (((CartoonAnimationView)tempView).getmFreeStyle()) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									// Drag deltas are measured from the press point and added to
									// the view's offset at the press, so each drag continues
									// where the previous one ended.
									mStartX = event.getX();
									mStartY = event.getY();
									lastOffsetX = ((CartoonAnimationView)tempView).getmOffsetX();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((CartoonAnimationView)tempView)
											.setmOffsetX(lastOffsetX
													+ (int) (event.getX() - mStartX));
									// The offset is clamped to the range from -(image width -
									// screen width) to 0. Example: an image 960 wide on a 480
									// screen gives -480 to 0. Pressing at x 300 with offset -100
									// and moving to x 200 gives -200, which is kept; moving to x
									// 700 gives 300, which is clamped to 0.
									if (((CartoonAnimationView)tempView).getmOffsetX() > 0) {
										((CartoonAnimationView)tempView).setmOffsetX(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetX()) > ((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage()
											.getWidth() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenWidth()) {
										((CartoonAnimationView)tempView)
												.setmOffsetX((((CartoonAnimationView)tempView).getmCartoonAnimation()
														.getmBGImage().getWidth() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenWidth())
														* -1);
									}

									((CartoonAnimationView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									// The same clamp is applied vertically, against the background
									// height and the screen height.
									if (((CartoonAnimationView)tempView).getmOffsetY() > 0) {
										((CartoonAnimationView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetY()) > ((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage()
											.getHeight() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) {
										((CartoonAnimationView)tempView)
												.setmOffsetY((((CartoonAnimationView)tempView).getmCartoonAnimation()
														.getmBGImage().getHeight() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight())
														* -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetX = ((CartoonAnimationView)tempView).getmOffsetX();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								}
								((CartoonAnimationView)tempView).postInvalidate();
							} else if (((CartoonAnimationView)tempView).getmFitSize()[1] > ((CartoonAnimationView)tempView).getmCartoonAnimation()
									.getmBGImage().getHeight()) {

								// Vertical-only scroll, limited by the fitted height: a fitted
								// height of 1200 on an 800-pixel screen allows offsets from -400
								// to 0.
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									mStartY = event.getY();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((CartoonAnimationView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									if (((CartoonAnimationView)tempView).getmOffsetY() > 0) {
										((CartoonAnimationView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetY()) > ((CartoonAnimationView)tempView).getmFitSize()[1] -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) {
										((CartoonAnimationView)tempView).setmOffsetY((((CartoonAnimationView)tempView).getmFitSize()[1] -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) * -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								}
								((CartoonAnimationView)tempView).postInvalidate();
							}
						}
					}
				} else if(total > 1){
					// The same logic as above, applied to the animation at index 1 on two-child
					// pages.
					if (!mHasFling) {
						View  tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(1);
						if (tempView instanceof CartoonAnimationView && ((CartoonAnimationView)tempView).getmFitSize() != null) {
							if (((CartoonAnimationView)tempView).getmFreeStyle()) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									mStartX = event.getX();
									mStartY = event.getY();
									lastOffsetX = ((CartoonAnimationView)tempView).getmOffsetX();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((CartoonAnimationView)tempView)
											.setmOffsetX(lastOffsetX
													+ (int) (event.getX() - mStartX));
									if (((CartoonAnimationView)tempView).getmOffsetX() > 0) {
										((CartoonAnimationView)tempView).setmOffsetX(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetX()) > ((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage()
											.getWidth() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenWidth()) {
										((CartoonAnimationView)tempView)
												.setmOffsetX((((CartoonAnimationView)tempView).getmCartoonAnimation()
														.getmBGImage().getWidth() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenWidth())
														* -1);
									}

									((CartoonAnimationView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									if (((CartoonAnimationView)tempView).getmOffsetY() > 0) {
										((CartoonAnimationView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetY()) > ((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage()
											.getHeight() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) {
										((CartoonAnimationView)tempView)
												.setmOffsetY((((CartoonAnimationView)tempView).getmCartoonAnimation()
														.getmBGImage().getHeight() -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight())
														* -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetX = ((CartoonAnimationView)tempView).getmOffsetX();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								}
								((CartoonAnimationView)tempView).postInvalidate();
							} else if (((CartoonAnimationView)tempView).getmFitSize()[1] > ((CartoonAnimationView)tempView).getmCartoonAnimation()
									.getmBGImage().getHeight()) {

								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									mStartY = event.getY();
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((CartoonAnimationView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									if (((CartoonAnimationView)tempView).getmOffsetY() > 0) {
										((CartoonAnimationView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((CartoonAnimationView)tempView).getmOffsetY()) > ((CartoonAnimationView)tempView).getmFitSize()[1] -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) {
										((CartoonAnimationView)tempView).setmOffsetY((((CartoonAnimationView)tempView).getmFitSize()[1] -((CartoonAnimationView)tempView).getmSystemInfo().getmScreenHeight()) * -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetY = ((CartoonAnimationView)tempView).getmOffsetY();
								}
								((CartoonAnimationView)tempView).postInvalidate();
							}
						}
					}
				} else {
					// Plain page: the same logic applied to its ImageView, clamped against the
					// image's bitmap size instead of an animation background.
					if (!mHasFling) {
						View  tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(0);
						if (tempView instanceof ImageView && ((ImageView)tempView).getmFitSize() != null) {
							if (((ImageView)tempView).getmFreeStyle()) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									mStartX = event.getX();
									mStartY = event.getY();
									lastOffsetX = ((ImageView)tempView).getmOffsetX();
									lastOffsetY = ((ImageView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((ImageView)tempView)
											.setmOffsetX(lastOffsetX
													+ (int) (event.getX() - mStartX));
									if (((ImageView)tempView).getmOffsetX() > 0) {
										((ImageView)tempView).setmOffsetX(0);
									} else if (Math
											.abs(((ImageView)tempView).getmOffsetX()) > ((ImageView)tempView).getmImage().getmImage()
											.getWidth() -((ImageView)tempView).getmSystemInfo().getmScreenWidth()) {
										((ImageView)tempView)
												.setmOffsetX((((ImageView)tempView).getmImage().getmImage()
														.getWidth() -((ImageView)tempView).getmSystemInfo().getmScreenWidth())
														* -1);
									}

									((ImageView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									if (((ImageView)tempView).getmOffsetY() > 0) {
										((ImageView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((ImageView)tempView).getmOffsetY()) > ((ImageView)tempView).getmImage().getmImage()
											.getHeight() -((ImageView)tempView).getmSystemInfo().getmScreenHeight()) {
										((ImageView)tempView)
												.setmOffsetY((((ImageView)tempView).getmImage().getmImage()
														.getHeight() -((ImageView)tempView).getmSystemInfo().getmScreenHeight())
														* -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetX = ((ImageView)tempView).getmOffsetX();
									lastOffsetY = ((ImageView)tempView).getmOffsetY();
								}
								((ImageView)tempView).postInvalidate();
							} else if (((ImageView)tempView).getmFitSize()[1] > ((ImageView)tempView).getmImage().getmImage()
									.getHeight()) {

								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									mStartY = event.getY();
									lastOffsetY = ((ImageView)tempView).getmOffsetY();
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									((ImageView)tempView).setmOffsetY(lastOffsetY
											+ (int) (event.getY() - mStartY));
									if (((ImageView)tempView).getmOffsetY() > 0) {
										((ImageView)tempView).setmOffsetY(0);
									} else if (Math
											.abs(((ImageView)tempView).getmOffsetY()) > ((ImageView)tempView).getmFitSize()[1] -((ImageView)tempView).getmSystemInfo().getmScreenHeight()) {
										((ImageView)tempView).setmOffsetY((((ImageView)tempView).getmFitSize()[1] -((ImageView)tempView).getmSystemInfo().getmScreenHeight()) * -1);
									}
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									lastOffsetY = ((ImageView)tempView).getmOffsetY();
								}
								((ImageView)tempView).postInvalidate();
							}
						}
					}
				}
				// Consuming every event keeps the rest of each gesture coming to this listener
				// after ACTION_DOWN, which both panning and fling detection need.
				return true;
			}
		};
		return listener;
	}

	//gesture listener
	private OnGestureListener bookViewOnGestureListener(){

		OnGestureListener listener = new OnGestureListener(){

			// A false result here does not stop the detector, because the touch listener consumes
			// every event itself.
			public boolean onDown(MotionEvent e) {
				return false;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Picks the top view the same way as the touch listener and turns the page only
				// when that view is not zoomed, so a drag on a zoomed image never turns the page.
				// A top view of any other type makes the fling do nothing.
				View tempView;
				if(((ViewGroup)bookView.getCurrentView()).getChildCount() > 2){
					tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(2);
				} else if(((ViewGroup)bookView.getCurrentView()).getChildCount() > 1){
					tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(1);
				} else {
					tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(0);
				}
				if (tempView instanceof ImageView) {
					if (!((ImageView)tempView).getmFreeStyle())
						return checkFling(e1, e2);
				} else if (tempView instanceof CartoonAnimationView) {
					if (!((CartoonAnimationView)tempView).getmFreeStyle())
						return checkFling(e1, e2);
				}
				return false;
			}

			public void onLongPress(MotionEvent e) {

			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			public void onShowPress(MotionEvent e) {

			}

			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			private boolean checkFling(MotionEvent e1,
					MotionEvent e2) {
				// Only mostly horizontal flings count, and only when press and release are more
				// than 120 pixels apart. mIsFling blocks a second turn while the current animation
				// runs.
				if (Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX())) {
					// The finger moved left, so this is a forward turn.
					if (e1.getX() - e2.getX() > 120 && !mIsFling) {
						mIsFling = true;
						bookView.setInAnimation(flipPageUpIn);
						bookView.setOutAnimation(flipPageUpOut);
						bookView.setDisplayedChild(currentPage + 1);
						back = false;
						// Leaving an animated page takes it out of the flipper; onAnimationEnd
						// adds it back at its own index once the turn finishes.
						if (currentPage == 0 || currentPage == 8
								|| currentPage == 9 || currentPage == 10
								|| currentPage == 18 || currentPage == 21
								|| currentPage == 22 || currentPage == 23) {
							bookView.removeViewAt(currentPage);
						}
						// childCount here is already reduced if a page was just removed. Examples
						// with 27 pages: on plain page 25, 25 < 26, so it becomes 26; on page 26,
						// 26 >= 26, so it wraps to 0; on page 8, the removal leaves 26 children
						// and 8 < 25, so it becomes 9.
						if (currentPage >= bookView.getChildCount() - 1) {
							currentPage = 0;
						} else {
							currentPage ++;
						}
						return true;
					} else if (e1.getX() - e2.getX() < -120 && !mIsFling) {
						mIsFling = true;
						bookView.setInAnimation(flipPageDownIn);
						bookView.setOutAnimation(flipPageDownOut);
						bookView.setDisplayedChild(currentPage - 1);
						back = true;
						if (currentPage == 0 || currentPage == 8
								|| currentPage == 9 || currentPage == 10
								|| currentPage == 18 || currentPage == 21
								|| currentPage == 22 || currentPage == 23) {
							bookView.removeViewAt(currentPage);
						}
						// Going back from the cover removes it first, leaving 26 children, so
						// currentPage becomes 26, the last page. onAnimationEnd then sees
						// currentPage equal to the child count and inserts the cover at 0 again.
						// From any other page, currentPage simply drops by one.
						if (currentPage <= 0) {
							currentPage = bookView.getChildCount();
						} else {
							currentPage --;
						}
						return true;
					}
				}
				// Mostly vertical or short flings leave the page as it is.
				return false;
			}
		};
		return listener;
	}

	//double gesture listener
	private OnDoubleTapListener bookViewOnDoubleTapListener(){
		OnDoubleTapListener listener = new OnDoubleTapListener(){

			public boolean onDoubleTap(MotionEvent e) {
				// Zoom toggles only while the screen is taller than it is wide.
				if(systemInfo.getmScreenWidth()<systemInfo.getmScreenHeight()){
					int total = ((ViewGroup)bookView.getCurrentView()).getChildCount();
					// The top view is chosen as for touches. In free style a double tap fits the
					// view back to the screen and resets the pan offsets; otherwise it switches to
					// free style at the background image's own pixel size and keeps the current
					// offsets.
					if(total > 2){
						View tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(2);
						if(tempView instanceof CartoonAnimationView){
							if(((CartoonAnimationView)tempView).getmFreeStyle()){
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmWidth(systemInfo.getmScreenWidth());
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmHeight(systemInfo.getmScreenHeight());

								((CartoonAnimationView)tempView).setmOffsetX(0);
								((CartoonAnimationView)tempView).setmOffsetY(0);
								((CartoonAnimationView)tempView).setmFreeStyle(false);
								((CartoonAnimationView)tempView).postInvalidate();
							}else{
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmWidth(((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage().getWidth());
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmHeight(((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage().getHeight());
								((CartoonAnimationView)tempView).setmFreeStyle(true);
								((CartoonAnimationView)tempView).postInvalidate();
							}
						}
					} else if(total > 1){
						View tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(1);
						if(tempView instanceof CartoonAnimationView){
							if(((CartoonAnimationView)tempView).getmFreeStyle()){
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmWidth(systemInfo.getmScreenWidth());
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmHeight(systemInfo.getmScreenHeight());

								((CartoonAnimationView)tempView).setmOffsetX(0);
								((CartoonAnimationView)tempView).setmOffsetY(0);
								((CartoonAnimationView)tempView).setmFreeStyle(false);
								((CartoonAnimationView)tempView).postInvalidate();
							}else{
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmWidth(((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage().getWidth());
								((CartoonAnimationView)tempView).getmCartoonAnimation().setmHeight(((CartoonAnimationView)tempView).getmCartoonAnimation().getmBGImage().getHeight());
								((CartoonAnimationView)tempView).setmFreeStyle(true);
								((CartoonAnimationView)tempView).postInvalidate();
							}
						}
					} else {
						View tempView = ((ViewGroup)bookView.getCurrentView()).getChildAt(0);
						if(tempView instanceof ImageView){
							if(((ImageView)tempView).getmFreeStyle()){
								((ImageView)tempView).getmImage().setmWidth(systemInfo.getmScreenWidth());
								((ImageView)tempView).getmImage().setmHeight(systemInfo.getmScreenHeight());

								((ImageView)tempView).setmOffsetX(0);
								((ImageView)tempView).setmOffsetY(0);
								((ImageView)tempView).setmFreeStyle(false);
								((ImageView)tempView).postInvalidate();
							}else{
								((ImageView)tempView).getmImage().setmWidth(((ImageView)tempView).getmImage().getmImage().getWidth());
								((ImageView)tempView).getmImage().setmHeight(((ImageView)tempView).getmImage().getmImage().getHeight());
								((ImageView)tempView).setmFreeStyle(true);
								((ImageView)tempView).postInvalidate();
							}
						}
					}
				}
				// Returning false keeps the detector's result false for this event, so the touch
				// listener still pans with it.
				return false;
			}
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
		};
		return listener;
	}
	
	/**
	 * animation listener for page turning
	 */
	private AnimationListener animationListener(){
		// Attached to both incoming animation sets, so it runs once at the end of each one-second
		// turn.
		AnimationListener listener = new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				// Allows the next fling.
				mIsFling = false;
				// The flipper moves its shown child up when a page is added at or below it, and
				// that move must not start the flip again.
				bookView.setInAnimation(null);
				bookView.setOutAnimation(null);
				// After a backward turn the removed page belongs at currentPage + 1, so the listed
				// numbers are each animated ID minus one. After a forward turn it belongs at
				// currentPage - 1, so the listed numbers are each animated ID plus one. Adding at
				// that ID restores child index = page ID; after a forward turn currentPage is
				// shown again, since the add moved the flipper one page on.
				if(back){
					// Example: going back from page 9 leaves currentPage at 8 with 26 children, so
					// addView(9, false) inserts page 9 at index 9. Going back from the cover
					// leaves currentPage at 26, equal to the child count, which selects addView(0,
					// false).
					if(currentPage == bookView.getChildCount() || currentPage == 7 || currentPage == 8 || currentPage == 9|| currentPage == 17 || currentPage == 20
							|| currentPage == 21|| currentPage == 22){
						if(currentPage == bookView.getChildCount()){
							addView(0,false);
						} else {
							addView(currentPage + 1,false);
						}
					}
				} else {
					// Example: going forward from page 8 leaves currentPage at 9, so addView(8,
					// false) inserts page 8 at index 8, and page 9 is shown again at index 9.
					if(currentPage == 1|| currentPage == 9|| currentPage == 10|| currentPage == 11
							|| currentPage == 19 || currentPage == 22 || currentPage == 23|| currentPage == 24){
						addView(currentPage - 1,false);
						bookView.setDisplayedChild(currentPage);
					}
				}
				// On page 23 a polling thread waits for the animation to report that it has
				// finished, then puts the last frame into the page's image view so the page keeps
				// showing the end frame.
				if (currentPage == 23) {
					Thread checkAnimEnd = new Thread() {
						public void run() {
							View imageView;
							View cartoonView;
							imageView = ((ViewGroup) bookView.getCurrentView())
									.getChildAt(0);
							cartoonView = ((ViewGroup) bookView.getCurrentView())
									.getChildAt(1);
							// cartoonView is read only once. A page without a second child ends the
							// thread at once; otherwise the loop runs until getIsFinish is true or
							// the page is no longer in the book.
							while (cartoonView != null && cartoonView.getParent().getParent() == bookView) {
								if (((CartoonAnimationView) cartoonView)
										.getIsFinish()) {
									((ImageView) imageView)
											.getmImage()
											.setmImage(
													((CartoonAnimationView) cartoonView)
															.getmCartoonAnimation()
															.getmAnimBitmap()
															.get(
																	((CartoonAnimationView) cartoonView)
																			.getmCartoonAnimation()
																			.getmAnimBitmap()
																			.size() - 1));
									((ImageView) imageView).postInvalidate();
									// One copy is enough; the thread ends here.
									break;
								} else {
									try {
										// Polls ten times a second until the animation finishes or
										// the page leaves the book.
										sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					};
					checkAnimEnd.start();
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		};
		return listener;
	}
}
