/*
 * Lists the stored accounts horizontally, followed by two fixed entries from getDefaultCustomer
 * and getGuestCustomer, and acts on the one picked. Item clicks branch on customer id: -1 logs out
 * and restarts MainActivity, 0 clears every selection and goes to RegisterActivity, and any other
 * id becomes the logged-in customer after a one-second pause with the progress bar shown. A follow
 * click on any other id asks for confirmation and then removes that account from the screen and
 * from storage. usersList is shared by the adapter and all these callbacks.
 */
package com.brarazo.ui.activities.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Customer;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.UsersLoginAdapter;
import com.brarazo.ui.interfaces.OnFollowClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

@BindLayout(R.layout.activity_registration_accounts)
public class UserAccountActivity extends AppActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * Kept as a field so the unlink confirmation can refresh it after removing an item.
     */
    UsersLoginAdapter usersLoginAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Spork.bind(this);

        initialization();
    }

    private void initialization() {
        recyclerview.requestFocus();

        setUpUsers();
    }

    private void setUpUsers() {

        ArrayList<Customer> usersList = new ArrayList<>();

        // Both branches end with the same two fixed entries, so the list always has at least two
        // items, with stored accounts first. Stored ids [5, 9] take positions 0 and 1, and the
        // fixed entries take 2 and 3.
        if (Tools.getUsers(UserAccountActivity.this) != null
                && Tools.getUsers(UserAccountActivity.this).size() > 0) {
            usersList.addAll(Tools.getUsers(UserAccountActivity.this));

            usersList.add(Tools.getDefaultCustomer(UserAccountActivity.this));
            usersList.add(Tools.getGuestCustomer(UserAccountActivity.this));
        } else {
            usersList.add(Tools.getDefaultCustomer(UserAccountActivity.this));
            usersList.add(Tools.getGuestCustomer(UserAccountActivity.this));
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserAccountActivity.this, RecyclerView.HORIZONTAL, false);
        recyclerview.setLayoutManager(mLayoutManager);
        usersLoginAdapter = new UsersLoginAdapter(usersList, UserAccountActivity.this, new OnFollowClickListener() {
            @Override
            public void onItemClick(Customer customer, int position) {

                // Id -1 clears the counts and the logged-in flag but leaves the stored account
                // list as it is, then restarts MainActivity as a new task with CLEAR_TOP.
                if (customer.getId() == -1) {
                    Tools.clearCounts(UserAccountActivity.this);
                    settings.setCustomerLogin(false);
                    settings.setCustomerSeenLangScreen(true);

                    finish();
                    Intent intent = new Intent(UserAccountActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (customer.getId() == 0) {

                    // Id 0 unselects every entry, the fixed ones included, and saves the whole
                    // list through Settings.setUsersLogin before moving to RegisterActivity.
                    for (int i = 0; i < usersList.size(); i++) {
                        usersList.get(i).setSelected(false);
                    }
                    Settings.setUsersLogin(UserAccountActivity.this, usersList);

                    Tools.clearCounts(UserAccountActivity.this);

                    settings.setCustomerLogin(false);
                    settings.setCustomerSeenLangScreen(true);
                    startActivity(new Intent(UserAccountActivity.this, RegisterActivity.class));
                    finish();
                } else {

                    showProgress(true);

                    // Clears every flag and then selects the item at position; customer is also
                    // marked, so the object passed to setCustomerInfo carries the flag.
                    for (int i = 0; i < usersList.size(); i++) {
                        usersList.get(i).setSelected(false);
                    }

                    usersList.get(position).setSelected(true);
                    customer.setSelected(true);

                    settings.setCustomerInfo(customer);
                    settings.setCustomerLogin(true);
                    // The saved list here also contains the two fixed entries appended in
                    // setUpUsers.
                    Settings.setUsersLogin(UserAccountActivity.this, usersList);

                    // The one-second countdown keeps the progress bar visible before leaving. Its
                    // redirect handling matches LoginActivity.goHome: flag 1 is reset and the
                    // screen only finishes; otherwise MainActivity opens with fragment_name set to
                    // profile.
                    new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            showProgress(false);
                            if (settings.getRedirect() == 1) {
                                settings.setRedirect(0);
                                finish();
                            } else {
                                finish();
                                Intent intent = new Intent(UserAccountActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fragment_name", "profile");
                                startActivity(intent);
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onFollowClick(Customer customer, int position) {

                // Entries with id -1 or 0 get no dialog, so they cannot be unlinked.
                if (customer.getId() != -1 && customer.getId() != 0) {
                    new OoOAlertDialog.Builder(UserAccountActivity.this)
                            .setType(1)
                            .setTitle(getResources().getString(R.string.unlink_account) + " (" + customer.getFirstname() + " " + customer.getLastname() + ")")
                            .setMessage(getResources().getString(R.string.unlink_tv_message))
                            .setImage(R.drawable.nasser_about_logo)
                            .setAnimation(Animation.POP)
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.unlink_tv), new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // List.remove(Object) drops the first element equal to
                                    // customer; the adapter is then redrawn in full, and
                                    // Tools.removeUser removes the account from storage.
                                    usersList.remove(customer);
                                    usersLoginAdapter.notifyDataSetChanged();

                                    Tools.removeUser(UserAccountActivity.this, customer);
                                }
                            })
                            .build();
                }
            }
        });
        recyclerview.setAdapter(usersLoginAdapter);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space reserved, so hiding it does not shift the
     * layout.
     */
    public void showProgress(boolean isShow) {
        loading_indicator.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With redirect flag 1, back goes to RegisterActivity and leaves the flag set. Otherwise
     * MainActivity restarts as a new task with CLEAR_TOP and no fragment extra.
     */
    @Override
    public void onBackPressed() {
        if (settings.getRedirect() == 1) {
            startActivity(new Intent(UserAccountActivity.this, RegisterActivity.class));
            finish();
        } else {
            finish();
            Intent intent = new Intent(UserAccountActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
