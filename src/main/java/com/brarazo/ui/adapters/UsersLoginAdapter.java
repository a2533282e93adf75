/*
 * Lists Customer entries as selectable rows, with two special rows told apart by id: -1 for a
 * guest entry and 0 for linking a new user. onBindViewHolder fills the name and photo for real
 * customers and sets the selection mark from isSelected. The focus listener in each ViewHolder
 * redraws that mark as focus moves, and clicks and long clicks go to the OnFollowClickListener
 * with the item at the holder's current adapter position. Photos load through Picasso, first from
 * the cache only and then from the network.
 */
package com.brarazo.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Customer;
import com.brarazo.tools.Settings;
import com.brarazo.ui.interfaces.OnFollowClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;

import java.util.List;

public class UsersLoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onBindViewHolder reads this without a null check, while getItem and getItemCount both
     * tolerate null.
     */
    private List<Customer> mValues;
    private final Context mContext;
    Settings settings;

    private OnFollowClickListener onFollowClickListener;

    public UsersLoginAdapter(List<Customer> item, Context context, OnFollowClickListener onFollowClickListener) {
        mValues = item;
        mContext = context;
        this.onFollowClickListener = onFollowClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_users_login, parent, false);
        // Runs on every holder creation, not once per adapter.
        Spork.bind(this);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, final int position) {

        final ViewHolder holder = (ViewHolder) baseHolder;
        settings = new Settings(mContext);


        // Ids -1 and 0 mark the guest and add-user rows; they get fixed icons and strings and
        // never load a photo.
        if (mValues.get(position).getId() == -1) {

            holder.image.setImageResource(R.drawable.selector_user_skip_normal);
            holder.name.setText(mContext.getResources().getString(R.string.loginAsGuest));

        } else if (mValues.get(position).getId() == 0) {
            holder.image.setImageResource(R.drawable.selector_user_add2);
            holder.name.setText(mContext.getResources().getString(R.string.link_new_user));

        } else {

            // With a null or empty first name nothing is set, even when a last name exists. When
            // the last name is null the text still ends with the separating space.
            if (mValues.get(position).getFirstname() != null && !mValues.get(position).getFirstname().isEmpty()) {
                // A null last name is left out.
                holder.name.setText(mValues.get(position).getFirstname() + " " + (mValues.get(position).getLastname() != null ? mValues.get(position).getLastname() : ""));
            }

            if (mValues.get(position).getPhoto() != null && !mValues.get(position).getPhoto().isEmpty()) {
                // The first load uses NetworkPolicy.OFFLINE, so it can only succeed from Picasso's
                // cache; a cache miss lands in onError.
                Picasso.with(mContext)
                        .load(mValues.get(position).getPhoto())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.ic_placeholder_image)
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // onError reads the list at the position captured at bind time, so
                                // it sees whatever item sits there when the callback runs. The
                                // retry uses the default network policy and falls back to the
                                // placeholder if it also fails.
                                if (mValues.get(position).getPhoto() != null && !mValues.get(position).getPhoto().isEmpty())
                                    Picasso.with(mContext).load(mValues.get(position).getPhoto())
                                            .placeholder(R.drawable.ic_placeholder_image)
                                            .into(holder.image, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError() {
                                                    holder.image.setImageResource(R.drawable.ic_placeholder_image);

                                                }
                                            });
                            }
                        });
            } else {
                holder.image.setImageResource(R.drawable.ic_placeholder_image);
            }

        }

        // The select mark applies only to real customers: selected ones show it with the filled
        // icon, and others keep it invisible with the plain icon ready for focus.
        if (mValues.get(position).getId() != -1 && mValues.get(position).getId() != 0) {

            if (mValues.get(position).isSelected()) {
                holder.select.setVisibility(View.VISIBLE);
                holder.select.setImageResource(R.drawable.ic_user_default_selected);
            } else {
                holder.select.setVisibility(View.INVISIBLE);
                holder.select.setImageResource(R.drawable.ic_user_default);
            }
        } else {
            holder.select.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    /**
     * Returns null for -1 or any index past the end, which the listeners below use to tell that a
     * holder has lost its position.
     */
    private Customer getItem(int pos) {

        if (mValues != null && mValues.size() > pos && pos >= 0)
            return mValues.get(pos);
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        private final TextView name;
        private final ImageView image;

        private final ImageView select;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            mView = itemView;

            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            select = itemView.findViewById(R.id.select);

            bindListener();
        }

        private void bindListener() {
            // On focus gain, a real customer's mark becomes visible, filled if selected and plain
            // if not; on focus loss only a selected customer keeps it visible. Special rows always
            // hide it.
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (getItem(getAdapterPosition()) != null) {
                        if (hasFocus) {
                            if (getItem(getAdapterPosition()).getId() != -1 && getItem(getAdapterPosition()).getId() != 0) {
                                select.setVisibility(View.VISIBLE);
                                if (getItem(getAdapterPosition()).isSelected()) {
                                    select.setImageResource(R.drawable.ic_user_default_selected);
                                } else {
                                    select.setImageResource(R.drawable.ic_user_default);
                                }
                            } else {
                                select.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (getItem(getAdapterPosition()).isSelected() && getItem(getAdapterPosition()).getId() != -1
                                    && getItem(getAdapterPosition()).getId() != 0) {
                                select.setVisibility(View.VISIBLE);
                            } else {
                                select.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });


            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks with no current item are dropped.
                    if (getItem(getAdapterPosition()) != null) {
                        onFollowClickListener.onItemClick(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Unlike clicks, long clicks reach the listener even when the item is null.
                    // Returning false leaves the long press unconsumed, so the ordinary click can
                    // still fire on release.
                    onFollowClickListener.onFollowClick(getItem(getAdapterPosition()), getAdapterPosition());
                    return false;
                }
            });
        }
    }
}
