/*
 * Adds only Serializable to ViewFlipper; all behaviour is inherited.
 */
package valrebex.ebook.rotate.view;

import android.content.Context;
import android.widget.ViewFlipper;

import java.io.Serializable;

public class MyViewFlipper extends ViewFlipper implements Serializable {
    public MyViewFlipper(Context context) {
        super(context);
    }
}
