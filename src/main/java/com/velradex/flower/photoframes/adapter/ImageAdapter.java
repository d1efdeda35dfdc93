/*
 * A RecyclerView adapter that shows images and reports taps to its Context. configure picks the
 * row layout from the ListType. On each bind, the image gets a click listener that casts the
 * context to BackgroundClickListener or FrameClickListener, then passes the tapped position and
 * ImageView.
 */
package com.velradex.flower.photoframes.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velradex.flower.photoframes.AppConstants.ListType;
import com.velradex.flower.photoframes.R;

import java.util.ArrayList;

/**
 * Recycler Adapter
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder>
{
    private Context context;
    private LayoutInflater inflater;
    private int[] resIds;
    private int layoutId;
    private ListType type;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Chooses whether rows come from bitmaps or from resIds. It is final, so it is fixed at
     * construction.
     */
    private final boolean useBitmaps;

    public ImageAdapter(Context context, int[] resIds, ListType type)
    {
        this.resIds = resIds;
        this.useBitmaps = false;

        configure(context, type);
    }

    private void configure(Context context, ListType type)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;

        switch(type)
        {
            case BACKGROUND:
                layoutId = R.layout.bg_view_item;
                break;
            case FRAMES:
                layoutId = R.layout.bg_view_item1;
                break;
            default:
                layoutId = R.layout.bg_view_item;
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(layoutId, parent, false);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position)
    {
        if(useBitmaps)
        {
            holder.image.setImageBitmap(bitmaps.get(position));
        }
        else
        {
            holder.image.setImageResource(resIds[position]);
        }
        // A fresh listener is set on every bind and captures the position from that bind as the
        // item index.
        holder.image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch(type)
                {
                    // Precondition: for BACKGROUND lists, the context must implement
                    // BackgroundClickListener, or the cast throws ClassCastException on tap.
                    case BACKGROUND:
                        ((BackgroundClickListener)context).onBackgroundClick(position, holder.image);
                        break;
                    // Precondition: for FRAMES lists, the context must implement
                    // FrameClickListener, or the cast throws ClassCastException on tap.
                    case FRAMES:
                        ((FrameClickListener)context).onFrameClick(position, holder.image);
                        break;
                    // Any other type is handled as a background tap.
                    default:
                        ((BackgroundClickListener)context).onBackgroundClick(position, holder.image);
                        break;
                }

                System.gc();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count matches the source used in onBindViewHolder, so binding stays within that
        // array or list.
        return useBitmaps? bitmaps.size(): resIds.length;
    }

    class ImageHolder extends RecyclerView.ViewHolder
    {
        private final ImageView image;

        ImageHolder(View view)
        {
            super(view);
            // Both row layouts need an ImageView with id iv, or image is null and binding fails.
            image = view.findViewById(R.id.iv);
        }
    }

    /**
     * Implemented by the hosting Context, which gets the tapped index and the ImageView that was
     * tapped.
     */
    public interface BackgroundClickListener
    {
        public void onBackgroundClick(int index, ImageView view);
    }

    public interface FrameClickListener
    {
        public void onFrameClick(int index, ImageView view);
    }
}
