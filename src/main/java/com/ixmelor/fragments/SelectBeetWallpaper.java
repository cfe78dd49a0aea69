/*
 * Shows the images in the app's "wallpapers" asset folder in a three-column grid and stores the
 * tapped file name as the wallpaper path in Prefs. onCreate caches the activity and its
 * AssetManager. onCreateView sets up the grid and the back arrow. onViewCreated lists the folder
 * and attaches WallpaperAdapter. Each cell shows the file name, decodes its image from the assets,
 * and shows a tick when its name equals the stored path.
 */
package com.ixmelor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.R;
import com.ixmelor.utils.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class SelectBeetWallpaper extends Fragment {

    private RecyclerView recyclerView;
    private Activity activity;
    private AssetManager assetManager;
    /**
     * This name is kept only if listing the folder throws IOException.
     */
    private String[] wallpapers = {"Wallpaper.jpg"};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The AssetManager is null when no activity is attached at this point.
        assetManager = activity != null ? activity.getAssets() : null;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpapers,container,false);
        recyclerView = view.findViewById(R.id.listWallpapers);

        // The grid has three columns, so each row holds three wallpapers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
        recyclerView.setLayoutManager(gridLayoutManager);

        view.findViewById(R.id.iv_frag_back).setOnClickListener(v -> activity.onBackPressed());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.txt_frag_name)).setText(R.string.my_wallpaper);

        try {
            // AssetManager.list returns names relative to the folder, for example "a.jpg" rather
            // than "wallpapers/a.jpg". Opening a file therefore prefixes "wallpapers/".
            wallpapers = assetManager.list("wallpapers");
            Log.e("Paths",Arrays.toString(wallpapers));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter counts items from names but binds from the outer wallpapers field. Both
        // refer to the array assigned just above.
        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(wallpapers);
        recyclerView.setAdapter(wallpaperAdapter);
        wallpaperAdapter.notifyDataSetChanged();
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.MyHolder>
    {
        String[] names;


        WallpaperAdapter(String[] names) {
            this.names = names;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wallpaper, viewGroup, false);
            return new MyHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyHolder myHolder, final int i) {

            // Binding uses getAdapterPosition rather than the position argument i.
            myHolder.name.setText(names[myHolder.getAdapterPosition()]);

            // A holder decodes its image only on its first successful bind since it was last
            // recycled (onViewRecycled clears the flag). If decodeStream returns null, the flag
            // stays false and the next bind retries.
            if(!myHolder.isImageSet){
                // try-with-resources closes the asset stream. An IOException leaves the holder
                // without an image and isImageSet false.
                try (InputStream in = assetManager.open("wallpapers/" + wallpapers[myHolder.getAdapterPosition()])) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if(bitmap != null) {
                        myHolder.imageView.setImageBitmap(bitmap);
                        myHolder.isImageSet = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each rebind compares the cell's name with the stored path, so after the next full
            // rebind only matching cells keep the tick.
            myHolder.imageTick.setVisibility(wallpapers[myHolder.getAdapterPosition()].equals(Prefs.getPrefs(activity).getWallpaperPath()) ? View.VISIBLE : View.GONE);

            myHolder.layout.setOnClickListener(v -> {
                // The tap stores the name and shows this cell's tick at once. notifyDataSetChanged
                // then rebinds every cell, which hides the previous tick. Images are not decoded
                // again, because bound holders still have isImageSet true.
                Prefs.getPrefs(activity).setWallpaperPath(wallpapers[myHolder.getAdapterPosition()]);
                myHolder.imageTick.setVisibility(View.VISIBLE);
                Toast.makeText(activity,wallpapers[myHolder.getAdapterPosition()] + getString(R.string.is_set_as_wallpaper),Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            });
        }

        @Override
        public void onViewRecycled(@NonNull MyHolder holder) {
            super.onViewRecycled(holder);
            // Clearing the flag and the drawable makes a reused holder decode the image for its
            // new position instead of showing the old one.
            holder.isImageSet = false;
            holder.imageView.setImageDrawable(null);
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        class MyHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            ImageView imageTick;
            /**
             * Set to true once a bitmap has been shown in this holder, and reset to false in
             * onViewRecycled.
             */
            boolean isImageSet = false;
            TextView name;
            RelativeLayout layout;

            MyHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.wallpaper);
                imageTick = itemView.findViewById(R.id.selected);
                name= itemView.findViewById(R.id.name);
                layout = itemView.findViewById(R.id.layout);
            }
        }

    }
}
