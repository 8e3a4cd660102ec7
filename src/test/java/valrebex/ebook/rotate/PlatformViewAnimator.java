package valrebex.ebook.rotate;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own ViewAnimator shadow, which swaps children without their in and out
 * animations, so that the platform's ViewAnimator runs as on a device and a page turn ends.
 */
@Implements(ViewAnimator.class)
public class PlatformViewAnimator extends ShadowViewGroup {
}
