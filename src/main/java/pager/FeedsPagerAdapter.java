/*
 * Supplies the feeds screen's two pages to a ViewPager. getCount fixes the count at two, getItem
 * builds a fresh fragment for a position, and getPageTitle picks that position's title string.
 * Both methods must therefore map positions 0 and 1 the same way.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.FeedsFragment;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.ReducedFeedsFragment;

/**
 * The two tabs of the feeds screen: tab 0 lists feed purchases, tab 1 feed reductions.
 */
public class FeedsPagerAdapter extends FragmentPagerAdapter {

    public FeedsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the reductions fragment, and getCount keeps positions to
        // 0 and 1.
        return position == 0 ? new FeedsFragment() : new ReducedFeedsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return WalletApplication.getAppContext().getString(position == 0 ? R.string.feed_purchases : R.string.feed_reductions);
    }
}
