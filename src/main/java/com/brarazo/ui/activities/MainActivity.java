package com.brarazo.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brarazo.R;
import com.brarazo.app.Constants;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.fragments.NotificationsFragment;
import com.brarazo.ui.fragments.ProfileFragment;
import com.brarazo.ui.fragments.branches.BranchesFragment;
import com.brarazo.ui.fragments.brands.BrandFragment;
import com.brarazo.ui.fragments.categories.CategoryFragment;
import com.brarazo.ui.fragments.home.HomeMenuFragment;
import com.brarazo.ui.fragments.medicine.MedicineFragment;
import com.brarazo.ui.fragments.offers.OffersFragment;
import com.brarazo.ui.fragments.search.SearchFragment;
import com.brarazo.ui.fragments.topselling.TopSellingGridFragment;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.MenuDialog;
import com.brarazo.utilities.dialog.OoOAlertDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;

/**
 * The launcher and the hub of the app: it hosts the sections of the menus in R.id.flContent.
 * On the first run it sends the user through the language and currency choice and the account
 * picker first.
 */
@BindLayout(R.layout.activity_main)
public class MainActivity extends AppActivity {

    /** The section indexes of Tools.getAppMenuLeft; the menu header reports PROFILE. */
    public static final int HOME = 0, PROFILE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        // On recreation the FragmentManager restores the shown sections itself, so nothing new is
        // added.
        if (savedInstanceState != null) return;
        boolean refresh = getIntent().getBooleanExtra("refresh", false);
        // An intent carrying refresh=true skips this check entirely.
        if (!refresh && !settings.isNotSeenLanguageYet()) {
            // First run: the language screen forwards to the account picker, which comes back here.
            startActivity(new Intent(this, LanguageCurrencySelectionActivity.class));
            finish();
            return;
        }
        // Only the value "profile" selects PROFILE; any other value or no extra opens HOME.
        openSection("profile".equals(getIntent().getStringExtra("fragment_name")) ? PROFILE : HOME, false);
    }

    /** Opens section index of the left menu; with addToBackStack, back returns to the current one. */
    public void openSection(int index, boolean addToBackStack) {
        Fragment fragment = createSection(index);
        if (addToBackStack) {
            replaceFragment(fragment, new Bundle());
        } else {
            // Not added to the back stack, so back does not return to the section this replaces.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
        }
    }

    /**
     * Each case number must match the position of its entry in Tools.getAppMenuLeft. HOME and any
     * unknown index fall to the home section. The method is protected so that subclasses can swap
     * sections.
     */
    protected Fragment createSection(int index) {
        switch (index) {
            case 1: return new CategoryFragment();
            case 2: return new BrandFragment();
            case 3: return new MedicineFragment();
            case 4: return new OffersFragment();
            case 5: return new TopSellingGridFragment();
            case 6: return new SearchFragment();
            case PROFILE: return new ProfileFragment();
            case 8: return new NotificationsFragment();
            case 9: return new BranchesFragment();
            default: return new HomeMenuFragment();
        }
    }

    public void replaceFragment(Fragment fragment, Bundle bundle) {
        // Arguments are set before the transaction, since a fragment's arguments cannot be
        // replaced once its state is saved.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /** A home tile: tile position is section position + 1 (Tools.getAppMenuHome leaves out home). */
    public void selectMenuHome(int position) {
        // Tile 0 (categories) opens section 1.
        openSection(position + 1, true);
    }

    public void showMenu() {
        final MenuDialog.Builder builder = new MenuDialog.Builder(this);
        // The index is read when the button is pressed. Choosing HOME is not added to the back
        // stack; every other section is.
        builder.setPositiveButton(() -> openSection(builder.getIndex(), builder.getIndex() != HOME)).build();
    }

    public void toolbarSearch() {
        replaceFragment(new SearchFragment(), new Bundle());
    }

    public void toolbarCart() {
        if (settings.isCustomerLogin()) {
            // The result comes back through onActivityResult, which passes it on to the fragments.
            startActivityForResult(new Intent(this, CartActivity.class), Constants.INTENT_CART);
        } else {
            askToLogin();
        }
    }

    public void toolbarWish() {
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(this, WishlistActivity.class));
        } else {
            askToLogin();
        }
    }

    private void askToLogin() {
        new OoOAlertDialog.Builder(this).setType(1).setTitle(getString(R.string.loginToContinue))
                .setImage(R.drawable.nasser_about_logo).setAnimation(Animation.POP)
                .setPositiveButton(getString(R.string.login), () -> {
                    // Redirect 1 is the value that LanguageCurrencySelectionActivity treats as
                    // "opened from Profile".
                    settings.setRedirect(1);
                    startActivity(new Intent(this, UserAccountActivity.class));
                }).build();
    }

    /** After Profile has logged the customer out: counts cleared, back to the account picker. */
    public void logout() {
        Tools.clearCounts(this);
        Intent intent = new Intent(this, UserAccountActivity.class);
        // CLEAR_TOP removes any activities above an existing UserAccountActivity, and finish()
        // removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the fragments' own requests reach them through super; this hands on the
        // results of requests this activity started (such as the cart, 1).
        if ((requestCode >> 16) != 0) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every attached fragment gets the result, including ones that never asked for it, so
            // each fragment must check requestCode.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
