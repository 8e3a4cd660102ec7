/*
 * Drives Main under Robolectric for the tests. start resets Main's static book state through
 * reflection before building the activity, and book finds the flipper that the activity set as its
 * content. The touch helpers dispatch synthetic MotionEvents and then advance the paused main
 * looper, so gestures, animations and posted work settle. picture and colour read bitmaps back, so
 * tests compare pages by one sampled pixel. drawFrame calls the cartoon's private drawing method
 * directly, one frame per call.
 */
package valrebex.ebook.rotate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import valrebex.ebook.rotate.view.CartoonAnimationView;
import valrebex.ebook.rotate.view.ImageView;
import valrebex.ebook.rotate.view.MyViewFlipper;

/**
 * Starts Main as a new process would and touches its book as a reader's finger does.
 */
class BookHarness {

	static ActivityController<Main> start() throws Exception {
		newProcess();
		// setup() runs create, start, resume and makes the activity visible, so the book is laid
		// out before a test touches it.
		return Robolectric.buildActivity(Main.class).setup();
	}

	/** Main keeps its book static; a new process starts with isFirst true on page 0. */
	static void newProcess() throws Exception {
		// Static fields outlive the activity, so without this reset a page reached in an earlier
		// start would carry into the next one.
		setStatic("isFirst", true);
		setStatic("currentPage", 0);
	}

	static MyViewFlipper book(Activity activity) {
		// The book is the first child of the android.R.id.content frame, which holds whatever
		// setContentView installed.
		return (MyViewFlipper) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static int currentPage() throws Exception {
		// getInt takes null because the field is static.
		return mainField("currentPage").getInt(null);
	}

	static void setStatic(String name, Object value) throws Exception {
		mainField(name).set(null, value);
	}

	static Field mainField(String name) throws Exception {
		Field field = Main.class.getDeclaredField(name);
		// setAccessible lets the tests read and write Main's fields even when they are private.
		field.setAccessible(true);
		return field;
	}

	/** Turns to page 1 and draws its picture there, as the screen does before a finger touches it. */
	static ImageView turnToPageOne(MyViewFlipper book) {
		// A 300 px leftward swipe turns forward one page, as PageTurnTest shows.
		swipe(book, -300, 0);
		ImageView image = (ImageView) ((ViewGroup) book.getCurrentView()).getChildAt(0);
		// The canvas is dropped at once; only what drawing does to the ImageView matters to the
		// strokes that follow.
		image.draw(new Canvas(Bitmap.createBitmap(book.getWidth(), book.getHeight(), Bitmap.Config.ARGB_8888)));
		return image;
	}

	/** A finger put down at (x, y), moved by (dx, dy) in 60 ms and lifted. */
	static void stroke(View view, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		// All four events share the same down time, as one gesture must, and their event times
		// step 30 ms apart, so a swipe covers its whole distance in 60 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		// The UP repeats the last MOVE's time and place, so lifting the finger adds no further
		// motion.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Robolectric's paused looper runs nothing until it is idled; 100 ms lets the callbacks
		// posted by the stroke run.
		idle(100);
	}

	/** A swipe across the book, then time for the page turn's 1000 ms animation to end. */
	static void swipe(View book, float dx, float dy) {
		// The stroke is centred on (240, 400): for dx -300 it runs from x 390 to x 90.
		stroke(book, 240 - dx / 2, 400 - dy / 2, dx, dy);
		// Idling for 1500 ms leaves 500 ms beyond the animation, so the next gesture starts on a
		// settled page.
		idle(1500);
	}

	static void doubleTap(View view) {
		long first = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(first, first, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(first, first + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// The second tap comes 150 ms after the first, inside the platform's 300 ms double-tap
		// timeout, and at the same point, so the two taps count as one double tap.
		view.dispatchTouchEvent(MotionEvent.obtain(first + 150, first + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(first + 150, first + 200, MotionEvent.ACTION_UP, 100, 100, 0));
		idle(500);
	}

	static void idle(long millis) {
		// idleFor advances the fake clock and runs every main-looper task that falls due within
		// that time, so delays in the app pass at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The picture of a page: the bitmap of its first child, an ImageView. */
	static Bitmap picture(View page) {
		// The first getmImage yields the view's Image model and the second yields that model's
		// Bitmap.
		return ((ImageView) ((ViewGroup) page).getChildAt(0)).getmImage().getmImage();
	}

	/**
	 * Every placeholder page is one colour of its own, and a text overlay is a band across rows 640
	 * to 720; this reads the colour on that band.
	 */
	static int colour(Bitmap bitmap) {
		// x 240 is the middle of the 480 px width and y 680 is the middle of the 640 to 720 band.
		return bitmap.getPixel(240, 680);
	}

	static int colour(String drawable) {
		// getIdentifier looks the drawable up by its name at run time, so tests can name pictures
		// as strings.
		return colour(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				RuntimeEnvironment.getApplication().getResources().getIdentifier(drawable, "drawable",
						RuntimeEnvironment.getApplication().getPackageName())));
	}

	/** One step of the cartoon's drawing thread, onto a fresh screen-sized picture. */
	static Bitmap drawFrame(CartoonAnimationView cartoon) throws Exception {
		// The picture takes its size from the view's own SystemInfo, so it matches the size the
		// drawing thread fills.
		Bitmap screen = Bitmap.createBitmap(cartoon.getmSystemInfo().getmScreenWidth(),
				cartoon.getmSystemInfo().getmScreenHeight(), Bitmap.Config.ARGB_8888);
		// Animations with text draw through drawScreenWithText and the others through drawScreen.
		// Each call advances the cartoon by one frame, which MainTest relies on when it counts 21
		// frames to a repeat.
		Method draw = CartoonAnimationView.class.getDeclaredMethod(
				cartoon.getmCartoonAnimation().getmHasText() ? "drawScreenWithText" : "drawScreen", Canvas.class);
		draw.setAccessible(true);
		// Any exception from the drawing method arrives wrapped in InvocationTargetException and
		// fails the test.
		draw.invoke(cartoon, new Canvas(screen));
		return screen;
	}
}
