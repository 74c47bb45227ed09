package my.support.v4.view;

/**
 * The app's name for the support library's PagerAdapter (support-v4 19.1.0), which already routes
 * instantiateItem(ViewGroup, int) and destroyItem(ViewGroup, int, Object) to the View overloads.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
