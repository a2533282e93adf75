/*
 * Shows a grid of media items and loads each row's picture into an image view. An item's GIF URL
 * is loaded with Glide, and a still image URL with Picasso, which tries its offline cache first
 * and goes to the network only if that fails. A row with neither shows the video placeholder.
 * Clicks and focus changes on a row are reported to the VideosClickListener with the item and its
 * adapter position, which are looked up when the event happens.
 */
package com.brarazo.ui.adapters.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brarazo.R;
import com.brarazo.data.model.MediaObject;
import com.brarazo.ui.interfaces.VideosClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;

import java.util.List;

public class HomeVidoesGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * May be null: getItemCount then reports zero and getItem returns null, so an empty or missing
     * list shows no rows.
     */
    private List<MediaObject> mValues;
    private final Context mContext;
    /**
     * Receives both onItem for clicks and onItemHover for focus changes from every holder.
     */
    VideosClickListener videosClickListener;

    public HomeVidoesGifAdapter(List<MediaObject> mValues, Context mContext, VideosClickListener videosClickListener) {
        this.mValues = mValues;
        this.mContext = mContext;
        this.videosClickListener = videosClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_video_grid_gif, parent, false);

        Spork.bind(this);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only ever builds this adapter's ViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;

        MediaObject item = getItem(position);
        // A load still pending for the row's earlier item must not land on this one.
        Picasso.with(mContext).cancelRequest(holder.image);
        // Both libraries are cleared because the row's previous item may have been loaded through
        // either path.
        Glide.with(mContext).clear(holder.image);
        // A GIF URL wins over a still image: an item that has both a gif_url and an image shows
        // the GIF and never touches Picasso.
        if (item != null && item.getGif_url() != null && !item.getGif_url().isEmpty()) {
            Glide.with(mContext).load(item.getGif_url())
                    .placeholder(R.drawable.place_holder_video)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Restores the placeholder on failure. Returning false leaves Glide's
                            // usual failure handling on the target in place as well.
                            holder.image.setImageResource(R.drawable.place_holder_video);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(holder.image);
        } else if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty()) {

            // Try the offline cache first, then fall back to the network
            Picasso.with(mContext)
                    .load(mValues.get(position).getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.place_holder_video)
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // An offline miss lands here, so the same URL is requested again, this
                        // time allowing the network.
                        @Override
                        public void onError() {


                            // position is the value captured when the row was bound, so the item
                            // is looked up again from the current list before retrying. If it is
                            // gone or has no image, no network request is made.
                            if (getItem(position) != null && getItem(position).getImage() != null && !getItem(position).getImage().isEmpty())

                                Picasso.with(mContext)
                                        .load(mValues.get(position).getImage())
                                        .placeholder(R.drawable.place_holder_video)
                                        .into(holder.image, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // A failed network load falls back to the video
                                                // placeholder, so the row never keeps a broken
                                                // image.
                                                holder.image.setImageResource(R.drawable.place_holder_video);
                                            }
                                        });
                        }

                    });
        } else {
            // Also replaces whatever picture the recycled view last showed.
            holder.image.setImageResource(R.drawable.place_holder_video);
        }

    }

    @Override
    public int getItemCount() {
        if (mValues != null)
            return mValues.size();

        return 0;
    }


    /**
     * Bounds-checks before reading. getAdapterPosition returns -1 while a row is detached or being
     * removed, and that gives null here instead of an exception.
     */
    private MediaObject getItem(int position) {
        if (mValues != null && mValues.size() > position && position >= 0)
            return mValues.get(position);

        return null;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final AppCompatImageView image;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.image);
            // Listeners are attached once per holder and read getAdapterPosition when an event
            // fires, so they stay correct after the holder is rebound to other items.
            bindListener();
        }

        private void bindListener() {
            mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Fires on both gaining and losing focus, and the focus state itself is not
                    // forwarded to the listener.
                    videosClickListener.onItemHover(getItem(getAdapterPosition()), getAdapterPosition());
                }
            });

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is forwarded only when the position still maps to an item, so taps
                    // on a row that is being removed are dropped.
                    if (getItem(getAdapterPosition()) != null) {
                        videosClickListener.onItem(getItem(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

}
