/*
 * Supplies the flock screen's two pages to a ViewPager. getCount fixes the count at two, getItem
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
import com.zallevex.poultry_farmers_app.ui.inventory.flock.FlocksFragment;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.ReducedFlocksFragment;

/**
 * The two tabs of the flock screen: tab 0 lists the flocks, tab 1 their reductions.
 */
public class FlockPagerAdapter extends FragmentPagerAdapter {

    public FlockPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the reductions fragment, and getCount keeps positions to
        // 0 and 1.
        return position == 0 ? new FlocksFragment() : new ReducedFlocksFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return WalletApplication.getAppContext().getString(position == 0 ? R.string.title_flocks : R.string.title_reductions);
    }
}
