package my.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the support library's DrawerLayout (support-v4 19.1.0), which does the work.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
