package android.support.v4.view;

/**
 * Stands in for the obfuscated name of support-v4's ViewPager.OnPageChangeListener: a(int) is
 * onPageSelected, a(int, float, int) onPageScrolled, b(int) onPageScrollStateChanged. Hands the
 * served listener's calls on to them.
 */
public interface bn extends ViewPager.OnPageChangeListener {
	void a(int position);

	void a(int position, float positionOffset, int positionOffsetPixels);

	void b(int state);

	@Override
	default void onPageSelected(int position) {
		a(position);
	}

	@Override
	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	@Override
	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
