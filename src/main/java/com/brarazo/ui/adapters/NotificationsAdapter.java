/*
 * Binds each Notification in a list to a row inflated from item_notification, filling title,
 * message and converted date text and choosing a status icon from getOpen. onCreateViewHolder
 * inflates the row and the ViewHolder looks up its four views once; onBindViewHolder then reads
 * the notification at the bound position straight from the list. A click on a row resolves its
 * current adapter position through getItem and passes the notification and that position to the
 * NotificationClickListener given at construction.
 */
package com.brarazo.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Notification;
import com.brarazo.tools.Tools;
import com.brarazo.ui.interfaces.NotificationClickListener;

import java.util.ArrayList;

/**
 * Lists notifications and hands each click to the listener. The list passed in is held by
 * reference, not copied, so caller changes show up only after a notify call.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount treats a null list as empty, so onBindViewHolder can read it without its own
     * null check, because RecyclerView only binds positions below that count.
     */
    private ArrayList<Notification> mValues;
    private final Context mContext;

    /**
     * Set once in the constructor and reached by every ViewHolder through the inner class, so all
     * rows report to the same listener.
     */
    private final NotificationClickListener onItemClickListener;


    public NotificationsAdapter(final Context context, final ArrayList<Notification> values, NotificationClickListener onItemClickListener) {
        mValues = values;
        mContext = context;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With attachToRoot false, RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_notification, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // A null or empty title skips setText, so the text view keeps whatever text it already
        // held.
        if (mValues.get(position).getTitle() != null && !mValues.get(position).getTitle().isEmpty()) {
            viewHolder.title_tv.setText(Tools.handleText(mValues.get(position).getTitle()));
        }

        if (mValues.get(position).getMessage() != null && !mValues.get(position).getMessage().isEmpty()) {
            viewHolder.subTitle_tv.setText(Tools.handleText(mValues.get(position).getMessage()));
        }

        // The date string goes through Tools.convertTime before display; null or empty dates are
        // skipped the same way as title and message.
        if (mValues.get(position).getCreated_date() != null && !mValues.get(position).getCreated_date().isEmpty()) {
            viewHolder.date_tv.setText(Tools.convertTime(mValues.get(position).getCreated_date()));
        }

        // Only a getOpen of exactly 0 picks the orange icon; any other value, such as 1 or 2,
        // picks green.
        if (mValues.get(position).getOpen() == 0) {
            viewHolder.status_img.setImageResource(R.drawable.ic_notification_orange);
        } else {
            viewHolder.status_img.setImageResource(R.drawable.ic_notification_green);
        }


    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound.
        if (mValues != null)
            return mValues.size();
        return 0;
    }

    /**
     * Returns null for any position outside 0 to size-1, including the -1 that getAdapterPosition
     * gives for a holder no longer bound.
     */
    private Notification getItem(int pos) {
        if (mValues.size() > pos && pos >= 0)
            return mValues.get(pos);
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;

        Handler handler;
        Runnable runnable;

        private final TextView title_tv;
        private final TextView subTitle_tv;
        private final TextView date_tv;
        private final ImageView status_img;


        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            mView = itemView;

            // Views are looked up once per holder and reused across binds.
            title_tv = itemView.findViewById(R.id.title_tv);
            subTitle_tv = itemView.findViewById(R.id.subTitle_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            status_img = itemView.findViewById(R.id.status_img);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener marks the row read, so it still sees whether it was unread.
                    // The listener is called even when getItem returns null, so it must accept a
                    // null notification and a position of -1.
                    onItemClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());

                }
            });
        }
    }
}
