/*
 * Checks Main's book end to end under Robolectric on a 480x800 mdpi screen unless a test sets
 * other qualifiers. The tests cover the page count and the views on each page, the cover's movie,
 * double-tap zoom and panning, animation frame loops and text overlays, rebuilding the book after
 * a recreation or a process restart, and the back key. A page is identified by comparing one
 * sampled pixel of its bitmap with the decoded drawable that pictureOf names. The BookHarness
 * helpers reset Main's static state before each start.
 */
package valrebex.ebook.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static valrebex.ebook.rotate.BookHarness.*;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrilix.super_primate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Permission;
import java.util.List;
import java.util.Vector;

import valrebex.ebook.rotate.model.CartoonAnimation;
import valrebex.ebook.rotate.model.Image;
import valrebex.ebook.rotate.view.CartoonAnimationView;
import valrebex.ebook.rotate.view.ImageView;
import valrebex.ebook.rotate.view.MovieView;
import valrebex.ebook.rotate.view.MyViewFlipper;

/**
 * NATIVE graphics gives Bitmaps real pixel data, so getPixel and sameAs compare what was actually
 * drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

	/** The picture that each of the 27 pages shows, in order. */
	static String pictureOf(int page) {
		// Page 0 is the cover, and pages 8, 9, 18 and 21 to 23 open on their animation's first
		// frame. Every other page n shows eng_pag_nn: page 5 gives eng_pag_05 and page 10 gives
		// eng_pag_10.
		switch (page) {
		case 0: return "cov_00_1";
		case 8: case 9: case 18: case 21: case 22: case 23: return String.format("ani_pag_%02d_01", page);
		default: return String.format("eng_pag_%02d", page);
		}
	}

	@Test
	public void startsFullScreenOnTheCoverOfTwentySevenPages() throws Exception {
		Main main = start().get();
		MyViewFlipper book = book(main);

		// The fullscreen flag is one bit among the window's layout flags, so it is tested with a
		// mask.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(27, book.getChildCount());
		assertEquals(0, book.getDisplayedChild());
		ViewGroup cover = (ViewGroup) book.getCurrentView();
		assertTrue(cover.getChildAt(0) instanceof ImageView);
		assertTrue(cover.getChildAt(1) instanceof MovieView);
		assertTrue(cover.getChildAt(2) instanceof CartoonAnimationView);
		for (int page = 0; page < 27; page++) {
			// The animated pages are the cover plus 8, 9, 10, 18 and 21 to 23. Page 10 is
			// animated, yet its picture is the plain page, which is why pictureOf does not list
			// it.
			boolean animated = page == 0 || page == 8 || page == 9 || page == 10 || page == 18 || page >= 21 && page <= 23;
			ViewGroup view = (ViewGroup) book.getChildAt(page);
			// The cover has three children (image, movie, cartoon), the other animated pages have
			// two (image, cartoon) and still pages have only the image.
			assertEquals("page " + page, page == 0 ? 3 : animated ? 2 : 1, view.getChildCount());
			assertEquals("page " + page, colour(pictureOf(page)), colour(picture(view)));
		}
	}

	@Test
	public void coverPlaysItsMovie() throws Exception {
		MovieView movie = (MovieView) ((ViewGroup) book(start().get()).getChildAt(0)).getChildAt(1);

		assertEquals(R.raw.cover_movie, movie.getmMovie().getmMovieResourceID());
		assertEquals("android.resource://com.lanrilix.super_primate/" + R.raw.cover_movie,
				shadowOf(movie).getVideoURIString());
		// ShadowVideoView records the URI and the last requested state without decoding any video,
		// so START shows that the constructor called start().
		assertEquals(ShadowVideoView.START, shadowOf(movie).getCurrentVideoState());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-port-mdpi")
	public void doubleTapZoomsToTheBitmapAndBackInPortrait() throws Exception {
		MyViewFlipper book = book(start().get());
		CartoonAnimationView cartoon = (CartoonAnimationView) ((ViewGroup) book.getCurrentView()).getChildAt(2);
		doubleTap(book);
		assertTrue(cartoon.getmFreeStyle());
		// When zoomed, the cover cartoon takes its 480x800 bitmap size; when back in fit mode it
		// takes the 320x533 screen size.
		assertEquals(480, cartoon.getmCartoonAnimation().getmWidth());
		assertEquals(800, cartoon.getmCartoonAnimation().getmHeight());
		doubleTap(book);
		assertFalse(cartoon.getmFreeStyle());
		assertEquals(320, cartoon.getmCartoonAnimation().getmWidth());
		assertEquals(533, cartoon.getmCartoonAnimation().getmHeight());

		ImageView image = turnToPageOne(book);
		doubleTap(book);
		assertTrue(image.getmFreeStyle());
		assertEquals(480, image.getmImage().getmWidth());
		assertEquals(800, image.getmImage().getmHeight());
		// On a zoomed page, a drag of (-50, -40) moves the picture by the same amount and does not
		// turn the page.
		stroke(book, 200, 300, -50, -40);
		assertEquals(-50, image.getmOffsetX());
		doubleTap(book);
		assertFalse(image.getmFreeStyle());
		assertEquals(320, image.getmImage().getmWidth());
		assertEquals(533, image.getmImage().getmHeight());
		// Leaving zoom resets both pan offsets to zero.
		assertEquals(0, image.getmOffsetX());
		assertEquals(0, image.getmOffsetY());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void doubleTapChangesNothingInLandscape() throws Exception {
		MyViewFlipper book = book(start().get());
		CartoonAnimationView cartoon = (CartoonAnimationView) ((ViewGroup) book.getCurrentView()).getChildAt(2);
		// On the 800x480 landscape screen, a double tap leaves free style off and the cartoon
		// stays at screen size.
		doubleTap(book);
		assertFalse(cartoon.getmFreeStyle());
		assertEquals(800, cartoon.getmCartoonAnimation().getmWidth());
		assertEquals(480, cartoon.getmCartoonAnimation().getmHeight());
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-port-mdpi")
	public void dragPansAZoomedPageWithinThePicture() throws Exception {
		MyViewFlipper book = book(start().get());
		ImageView image = turnToPageOne(book);
		doubleTap(book);
		stroke(book, 250, 400, -60, -100);
		assertEquals(-60, image.getmOffsetX());
		assertEquals(-100, image.getmOffsetY());
		// Offsets add up, so two drags of (-60, -100) give (-120, -200).
		stroke(book, 250, 400, -60, -100);
		assertEquals(-120, image.getmOffsetX());
		assertEquals(-200, image.getmOffsetY());
		// A further (-290, -490) would reach (-410, -690), but the offsets stop at (-160, -267):
		// the 480x800 picture less the 320x533 screen.
		stroke(book, 300, 500, -290, -490);
		assertEquals(-(480 - 320), image.getmOffsetX());
		assertEquals(-(800 - 533), image.getmOffsetY());
		// Adding (+300, +500) would pass 0, and the offsets are held at 0, the picture's top-left
		// edge.
		stroke(book, 10, 10, 300, 500);
		assertEquals(0, image.getmOffsetX());
		assertEquals(0, image.getmOffsetY());
		// None of these drags turned the page, so the book is still on page 1.
		assertEquals(1, book.getDisplayedChild());
	}

	@Test
	public void animatedPagesLoopTheirFramesUnderTheirText() throws Exception {
		MyViewFlipper book = book(start().get());

		// Page 8: 21 frames drawn in a loop over the background, its text on all of them.
		CartoonAnimationView eight = (CartoonAnimationView) ((ViewGroup) book.getChildAt(8)).getChildAt(1);
		// drawFrame advances one frame per call, so first is frame 0 and second is frame 1.
		Bitmap first = drawFrame(eight);
		Bitmap second = drawFrame(eight);
		assertFalse(first.sameAs(second));
		assertEquals(colour("eng_txt_pag_08"), colour(second));
		// A corner pixel, away from the text band, matches the page's first background picture.
		assertEquals(colour("ani_pag_08_01"), second.getPixel(470, 10));
		// These 19 calls draw frames 2 to 20, so the next two draws land on frames 21 and 22.
		// Matching first and second shows a 21-frame loop.
		for (int frame = 2; frame < 21; frame++) {
			drawFrame(eight);
		}
		assertTrue(first.sameAs(drawFrame(eight)));
		assertTrue(second.sameAs(drawFrame(eight)));

		// Page 23: each text overlay shows on its own frame range.
		CartoonAnimationView twentyThree = (CartoonAnimationView) ((ViewGroup) book.getChildAt(23)).getChildAt(1);
		for (int frame = 0; frame < 47; frame++) {
			// Frames 0 to 24 show the first overlay, 25 to 44 the second, and 45 and 46 the third;
			// for example, frame 30 shows eng_txt_pag_24.
			String text = frame <= 24 ? "eng_txt_pag_23" : frame <= 44 ? "eng_txt_pag_24" : "eng_txt_pag_25";
			assertEquals("frame " + frame, colour(text), colour(drawFrame(twentyThree)));
		}

		// Page 10: its list of backgrounds, the page and its text, under the frames.
		CartoonAnimationView ten = (CartoonAnimationView) ((ViewGroup) book.getChildAt(10)).getChildAt(1);
		Bitmap screen = drawFrame(ten);
		assertEquals(colour("eng_txt_pag_10"), colour(screen));
		// (240, 100) lies above the text band, so it shows the page picture itself.
		assertEquals(colour("eng_pag_10"), screen.getPixel(240, 100));
		// A second draw differs from the first, so the frames still move over the page.
		assertFalse(screen.sameAs(drawFrame(ten)));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-port-mdpi")
	public void aFrameSmallerThanTheScreenStaysOnItsCentredBackground() throws Exception {
		Main main = start().get();
		// The animation is built directly, not taken from the book, so the screen and background
		// sizes differ as this case needs.
		CartoonAnimationView cartoon = new CartoonAnimationView(main, new CartoonAnimation(main, 0, 0, 320, 480,
				0, 255, 255, 255, R.drawable.eng_pag_10, new Vector<Integer>(List.of(R.drawable.icon)), 0, 0, 480, 800,
				24, false, false, new Vector<Integer>(), new Vector<Integer>(), new Vector<Integer>()));
		// A scale of 320/480 makes the background 320x533. (480 - 533) / 2 gives -26, and -26 +
		// 533 = 507.
		drawFrame(cartoon);
		// The 480x800 background fits the screen as 320x533, centred 26 px above the top.
		assertEquals(new Rect(0, -26, 320, 507), cartoon.getmDstRect());
	}

	@Test
	public void recreatedActivityRebuildsTheBookOnTheSamePage() throws Exception {
		ActivityController<Main> controller = start();
		// Counts the Timer threads after the first start; the count must fall back to this value
		// once the destroyed activity's timer ends.
		long timers = timers();
		MyViewFlipper before = book(controller.get());
		swipe(before, -300, 0);
		swipe(before, -300, 0);

		// recreate destroys and rebuilds the activity in the same process, so Main's statics
		// survive. Page 2 stays, and each page's Image, Movie and CartoonAnimation models are the
		// same objects inside new views.
		controller.recreate();
		MyViewFlipper after = book(controller.get());
		assertNotSame(before, after);
		assertEquals(27, after.getChildCount());
		assertEquals(2, after.getDisplayedChild());
		for (int page = 0; page < 27; page++) {
			ViewGroup was = (ViewGroup) before.getChildAt(page);
			ViewGroup is = (ViewGroup) after.getChildAt(page);
			assertEquals(was.getChildCount(), is.getChildCount());
			assertNotSame(was.getChildAt(0), is.getChildAt(0));
			assertSame(((ImageView) was.getChildAt(0)).getmImage(), ((ImageView) is.getChildAt(0)).getmImage());
		}
		ViewGroup cover = (ViewGroup) after.getChildAt(0);
		assertSame(((MovieView) ((ViewGroup) before.getChildAt(0)).getChildAt(1)).getmMovie(),
				((MovieView) cover.getChildAt(1)).getmMovie());
		assertSame(((CartoonAnimationView) ((ViewGroup) before.getChildAt(0)).getChildAt(2)).getmCartoonAnimation(),
				((CartoonAnimationView) cover.getChildAt(2)).getmCartoonAnimation());
		// Timer threads end on their own schedule, so the loop polls up to 50 times, 20 ms apart,
		// before the assertion.
		for (int wait = 0; wait < 50 && timers() > timers; wait++) {
			Thread.sleep(20);
		}
		assertEquals("the destroyed activity's timer ends", timers, timers());

		// The process is killed in the background: the saved state comes back from a parcel.
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle into a Parcel and reading it back puts every saved value through real
		// marshalling.
		parcel.writeBundle(saved);
		parcel.setDataPosition(0);
		// newProcess clears the statics, so page 2 can only come back from the saved state.
		newProcess();
		MyViewFlipper restored = book(Robolectric.buildActivity(Main.class).setup(parcel.readBundle()).get());
		assertEquals(27, restored.getChildCount());
		assertEquals(2, restored.getDisplayedChild());
		assertEquals(colour("eng_pag_02"), colour(picture(restored.getCurrentView())));

		// A page's Image written to an object stream and read back keeps its picture.
		Image image = ((ImageView) cover.getChildAt(0)).getmImage();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(image);
		Image read = (Image) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The read copy is a new object, so sameAs compares the two pictures pixel by pixel.
		assertTrue(image.getmImage().sameAs(read.getmImage()));
	}

	static long timers() {
		// java.util.Timer names its threads Timer-0, Timer-1 and so on, so counting by that prefix
		// finds them.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	/**
	 * Extends SecurityException because that is what checkExit may throw, and it carries the
	 * requested exit status back to the test.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void backKeyEndsTheAppWithStatusZero() throws Exception {
		Main main = start().get();
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so installing this manager changes nothing else; only
		// checkExit refuses.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			// onKeyDown is called directly, and the test expects it to call System.exit with
			// status 0 for the back key.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the app did not end");
		} catch (ExitCalled exit) {
			assertEquals(0, exit.status);
		} finally {
			// Restored in finally, so later tests run under the previous manager even when this
			// one fails.
			System.setSecurityManager(before);
		}
	}
}
