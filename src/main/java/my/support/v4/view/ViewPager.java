package my.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the support library's ViewPager (support-v4 19.1.0), which does the work.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
