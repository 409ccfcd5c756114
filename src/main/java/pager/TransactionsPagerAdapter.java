/*
 * Supplies the transactions screen's two pages to a ViewPager. getCount fixes the count at two,
 * getItem builds a fresh fragment for a position, and getPageTitle picks that position's title
 * string. Both methods must therefore map positions 0 and 1 the same way.
 */
package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.ui.transactions.ExpensesFragment;
import com.zallevex.poultry_farmers_app.ui.transactions.IncomesFragment;

/**
 * The two tabs of the transactions screen: tab 0 lists incomes, tab 1 expenses.
 */
public class TransactionsPagerAdapter extends FragmentPagerAdapter {

    public TransactionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the expenses fragment, and getCount keeps positions to 0
        // and 1.
        return position == 0 ? new IncomesFragment() : new ExpensesFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return WalletApplication.getAppContext().getString(position == 0 ? R.string.incomes : R.string.expenses);
    }
}
