package com.brarazo.ui.adapters.product;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brarazo.data.model.Product;
import com.brarazo.ui.fragments.product.ProductDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pager of product detail pages. The class_id is passed to every page fragment.
 */
public class ProductViewPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Product> product;
    int class_id;

    public ProductViewPagerAdapter(FragmentManager fm, ArrayList<Product> product,int class_id) {
        super(fm);
        this.product = product;
        this.class_id=class_id;
    }

    @Override
    public Fragment getItem(int position) {

        if (product != null && position >= 0 && position < product.size())
            return ProductDetailsFragment.newInstance(product.get(position),class_id);
        else {
            // Out-of-range positions return null, but count and position both come from the same
            // list.
            return null;

        }
    }

    @Override
    public int getCount() {
        if (product != null)
            return product.size();
        else
            return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A list cleared for a reload drops every page; otherwise the pages stay where they are.
        return product == null || product.isEmpty() ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            Parcelable[] states = bundle.getParcelableArray("states");
            if (states != null) {
                // Only the last few fragment states are kept, each at its own page's index. For 10
                // states indices 7 to 9 are kept and the earlier ones cleared; three or fewer are
                // all kept.
                Arrays.fill(states, 0, Math.max(states.length - 3, 0), null);
            }
            // Only older platforms keep the trimmed fragment states
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                bundle.putParcelableArray("states", states);
            } else {
                bundle.putParcelableArray("states", null);
            }
        } else {
            bundle = new Bundle();
        }
        return bundle;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Fails if product is null or the position is out of range. This does not check bounds the
        // way getItem does.
        return "PRODUCT ID:" + product.get(position).getId();
    }
}
