/*
 * Supplies carousel pages to the pager and listens to its scrolling. The pager sees PAGES*LOOPS
 * positions, and getItem folds each raw position back to an image index with a modulo. While
 * scrolling it rescales the roots of the current and next pages. It also frees the background of
 * the page before the current one by looking up that fragment by its pager tag.
 */
package com.weldevio.android.chargy.ads.carousel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.weldevio.android.chargy.R;

public class MyPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private MainActivityCarousel context;
	private FragmentManager fm;
	private float scale;
	private MyLinearLayout cur = null;
	private MyLinearLayout next = null;
	private Fragment[] allFragments ;

	public MyPagerAdapter(MainActivityCarousel context, FragmentManager fm) {
		super(fm);
		this.fm = fm;
		this.context = context;
		// Slots are indexed by pos % PAGES, one per carousel page.
		allFragments =  new MyFragment[MainActivityCarousel.PAGES];
	}

	/**
	 * Only raw position FIRST_PAGE gets BIG_SCALE; for example, with 4 pages raw position 2001
	 * becomes image 1, because 2001 % 4 = 1.
	 */
	@Override
	public Fragment getItem(int pos) {
		scale = MainActivityCarousel.SMALL_SCALE;
		if (pos == MainActivityCarousel.FIRST_PAGE) {
			scale = MainActivityCarousel.BIG_SCALE;
		}
		pos = (pos % MainActivityCarousel.PAGES);
		// Each slot keeps only the most recent fragment created for that image index.
		allFragments[pos] = MyFragment.newInstance(context, pos, scale); 
		return allFragments[pos];
	}

	@Override
	public int getCount() {
		// With 4 images this gives 4000 positions.
		return MainActivityCarousel.PAGES * MainActivityCarousel.LOOPS;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pos, float positionOffset,
			int positionOffsetPixels) {
		if (positionOffset >= 0f && positionOffset <= 1f) {
			
				// getRootView expects a fragment whose view already exists at each of these tags.
				cur = getRootView(pos);
			next = getRootView(pos + 1);
			
				cur.setScaleBoth(MainActivityCarousel.BIG_SCALE
					- MainActivityCarousel.DIFF_SCALE * positionOffset);
			next.setScaleBoth(MainActivityCarousel.SMALL_SCALE
					+ MainActivityCarousel.DIFF_SCALE * positionOffset);
		} 
		// Frees the previous page's background. It is looked up by its tag, as a recreated
		// activity's pager reuses the restored fragments without getItem.
		if(pos >0)
			((MyFragment)fm.findFragmentByTag(getFragmentTag(pos-1))).unloadBackground();
		
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private MyLinearLayout getRootView(int pos) {
		return (MyLinearLayout) fm
				.findFragmentByTag(this.getFragmentTag(pos)).getView()
				.findViewById(R.id.root);
	}

	/**
	 * Rebuilds the tag that FragmentPagerAdapter gives its fragments, which ends in the raw
	 * position, so lookups must use raw positions and not image indexes.
	 */
	private String getFragmentTag(int pos) {
		return "android:switcher:" + MainActivityCarousel.pager.getId() + ":"
				+ pos;
	}

}
