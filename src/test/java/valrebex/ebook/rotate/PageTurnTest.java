/*
 * Turns the pages of Main's book with synthetic swipes and checks after each one that Main's
 * static currentPage, the flipper's displayed child and the shown picture all agree. Left swipes
 * go forward and wrap from the last page to the cover, and right swipes go back. Vertical swipes
 * and swipes on a zoomed page turn nothing. Page 23 holds its last frame and lets its waiting
 * thread end once the page is left.
 */
package valrebex.ebook.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static valrebex.ebook.rotate.BookHarness.*;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valrebex.ebook.rotate.view.CartoonAnimationView;
import valrebex.ebook.rotate.view.MyViewFlipper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTurnTest {

	/** The book rests on page, with all 27 pages in place. */
	static void assertShows(MyViewFlipper book, int page) throws Exception {
		assertEquals(27, book.getChildCount());
		assertEquals(page, currentPage());
		assertEquals(page, book.getDisplayedChild());
		// assertSame ties the displayed index to the actual child view, not only to a matching
		// number.
		assertSame(book.getChildAt(page), book.getCurrentView());
		assertEquals("page " + page, colour(MainTest.pictureOf(page)), colour(picture(book.getCurrentView())));
	}

	@Test
	public void leftSwipesTurnForwardThroughTheBookToTheCover() throws Exception {
		MyViewFlipper book = book(start().get());
		for (int page = 1; page <= 27; page++) {
			swipe(book, -300, 0);
			// page % 27 makes the 27th swipe, from page 26, land on 0, the cover.
			assertShows(book, page % 27);
		}
	}

	@Test
	public void rightSwipesTurnBackFromTheCoverToTheLastPage() throws Exception {
		MyViewFlipper book = book(start().get());
		// Starting on the cover, the first right swipe wraps to page 26.
		for (int page = 26; page >= 0; page--) {
			swipe(book, 300, 0);
			assertShows(book, page);
		}
	}

	@Test
	public void verticalSwipesAndSwipesOnAZoomedPageDoNotTurn() throws Exception {
		MyViewFlipper book = book(start().get());
		// (-150, -200) moves further vertically than horizontally, so it is not taken as a turn.
		swipe(book, -150, -200);
		assertShows(book, 0);
		// The first double tap zooms the cover, so the next swipe pans it; the second double tap
		// unzooms, and the same swipe then turns.
		doubleTap(book);
		swipe(book, -300, 0);
		assertShows(book, 0);
		doubleTap(book);
		swipe(book, -300, 0);
		assertShows(book, 1);
	}

	@Test
	public void pageTwentyThreeRestsOnItsLastFrame() throws Exception {
		MyViewFlipper book = book(start().get());
		for (int page = 1; page <= 23; page++) {
			swipe(book, -300, 0);
		}
		assertShows(book, 23);
		CartoonAnimationView cartoon = (CartoonAnimationView) ((ViewGroup) book.getCurrentView()).getChildAt(1);
		Bitmap last = cartoon.getmCartoonAnimation().getmAnimBitmap().lastElement();
		// After 47 frames, the next draw finds the animation finished and repeats the held frame.
		for (int frame = 0; frame < 47; frame++) {
			drawFrame(cartoon);
		}
		Bitmap held = drawFrame(cartoon);
		assertTrue(cartoon.getIsFinish());
		assertTrue(held.sameAs(drawFrame(cartoon)));
		// The page's ImageView is given the last frame from another thread, so the loop polls by
		// reference for up to 5 s.
		for (int wait = 0; wait < 50 && picture(book.getCurrentView()) != last; wait++) {
			Thread.sleep(100);
		}
		assertSame(last, picture(book.getCurrentView()));

		// Left before its animation ends, page 23 no longer waits for it.
		swipe(book, 300, 0);
		swipe(book, -300, 0);
		Thread waiting = waitingThread();
		swipe(book, -300, 0);
		assertShows(book, 24);
		waiting.join(1000);
		assertFalse(waiting.isAlive());
	}

	/** The thread that page 23 starts, once it has taken the page's views and sleeps between looks. */
	static Thread waitingThread() throws Exception {
		for (int wait = 0; wait < 100; wait++) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Matches only threads whose class is nested in Main and that are in
				// TIMED_WAITING, as a sleeping thread is. The search polls for about a second.
				if (thread.getClass().getName().startsWith(Main.class.getName() + "$")
						&& thread.getState() == Thread.State.TIMED_WAITING) {
					return thread;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("page 23 does not wait for its animation");
	}
}
