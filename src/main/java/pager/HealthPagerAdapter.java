/*
 * Supplies the health screen's two pages, both built from the one MedicationsFragment class. The
 * flag passed to newInstance and the title choice both hinge on position 0, so the two tabs differ
 * only through that flag.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.health.MedicationsFragment;

/**
 * The two tabs of the health screen: tab 0 lists vaccinations, tab 1 medications.
 */
public class HealthPagerAdapter extends FragmentPagerAdapter {

    public HealthPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The argument is true only for tab 0, which is the vaccinations tab.
        return MedicationsFragment.newInstance(position == 0);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return WalletApplication.getAppContext().getString(position == 0 ? R.string.vaccinations : R.string.medications);
    }
}
