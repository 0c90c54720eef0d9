// Stand-in for the support library's ConstraintLayout: a plain LinearLayout that stacks its children.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Children's layout_constraint attributes go unread here, unlike the library.
 */
public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
