/*
 * A list adapter that shows a list of image files, inflating one creations_view per row and
 * loading each file into its ImageView by path. When imageSize is positive, the image gets a fixed
 * square size, centred in its RelativeLayout parent.
 */
package com.velradex.flower.photoframes.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velradex.flower.photoframes.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter showing image files
 */
public class CreationAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final ArrayList<File> files;
    private int imageSize;

    @Override
    public Object getItem(int position)
    {
        return getFile(position);
    }

    public CreationAdapter(Context context, ArrayList<File> files, int imageSize)
    {
        super();
        // Keeps the caller's list itself, so later changes to that list change what getCount and
        // getView return.
        this.files = files;
        this.imageSize = imageSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return files.size();
    }

    public File getFile(int position)
    {
        return files.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // A new view is inflated on each call and the passed view v is not reused, so every row
        // loads its image again.
        View view = inflater.inflate(R.layout.creations_view, parent, false);
        ImageView item = view.findViewById(R.id.img);

        // Zero or a negative size keeps the layout's own dimensions.
        if(imageSize > 0)
        {
            RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(imageSize, imageSize);
            prms.addRule(RelativeLayout.CENTER_IN_PARENT);
            item.setLayoutParams(prms);
        }

        item.setImageURI(Uri.parse(getFile(position).getAbsolutePath()));

        return view;
    }
}
