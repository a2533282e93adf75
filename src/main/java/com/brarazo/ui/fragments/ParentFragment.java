/*
 * Base fragment that gives its subclasses shared helpers for the window, user messages and menus:
 * a status-bar colour, full-screen flags, toasts and snackbars, hiding the keyboard and dismissing
 * a progress dialog. The options menu depends on one stored resource id: createOptionsMenu stores
 * it and rebuilds the menu, onCreateOptionsMenu inflates it, and removeOptionsMenu resets it to 0.
 * As a date-set listener, the class turns the picked day into a Date and passes it to
 * OnDateReceived, which subclasses can override. onDestroyView releases the bus subscribers that
 * subclasses register.
 */
package com.brarazo.ui.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.brarazo.R;
import com.brarazo.tools.BusSubscribers;

import java.util.Calendar;
import java.util.Date;

public class ParentFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    Boolean isInternetPresent = false;
    /**
     * Nothing here assigns this field, so hideProgressDialog checks it for null before dismissing.
     */
    ProgressDialog progressDialog;
    /**
     * Resource id of the menu to inflate; 0 means no menu.
     */
    private int menuId;
    /** The view's bus subscribers, registered on its first resume and released with the view. */
    protected final BusSubscribers busSubscribers = new BusSubscribers();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus subscribers are released here, after the view's own teardown, so handlers
        // registered on resume stop with the view.
        busSubscribers.release();
    }

    protected void setStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            // The window must draw its own system-bar backgrounds and must not be translucent, or
            // the colour set below does not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appcolor2));

        }
    }

    protected void toastInternet() {
        Toast.makeText(getActivity(), getResources().getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the same connection-error text as toastInternet.
     */
    protected void toastError() {
        Toast.makeText(getActivity(), getResources().getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
    }

    protected void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void setFullScreen() {
        // The platform allows this only before the window's decor and content are made, otherwise
        // it throws; once they are, the title stays as it is.
        if (getActivity().getWindow().peekDecorView() == null)
            getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This flag hides the status bar for the whole activity window, not just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void hideProgressDialog() {

        // The call is safe to make whether or not a dialog was ever set.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Stores the menu resource and makes the activity rebuild its options menu, which
     * onCreateOptionsMenu fills from it. removeOptionsMenu uses 0 to mean no menu.
     */
    protected void createOptionsMenu(int menuId) {
        this.menuId = menuId;
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the id is 0, nothing is inflated, so the fragment adds no items to the menu.
        if (menuId != 0) inflater.inflate(menuId, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void removeOptionsMenu() {
        // hasOptionsMenu stays true; with the id at 0, the rebuild that follows inflates nothing.
        menuId = 0;
        getActivity().invalidateOptionsMenu();
    }

    protected void hideInputType() {
        View view = getActivity().getCurrentFocus();
        // If no view has focus, there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showLongToast(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showLongToast(View view, int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showLongToast(View view, int message, int actionId, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG).setAction(actionId, action);
        // Only the action text is tinted; the message keeps the Snackbar's default colour.
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Calendar.getInstance starts at the current moment, and set changes only the date, so the
        // Date keeps the current time of day. DatePicker months are zero-based: month 0 is
        // January, and 11 is December.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        OnDateReceived(calendar.getTime());
    }

    /**
     * Does nothing by default; a subclass that shows the picker overrides it to receive the chosen
     * date.
     */
    protected void OnDateReceived(Date date) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
