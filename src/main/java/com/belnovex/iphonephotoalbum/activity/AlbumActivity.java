/*
 * Lets the user pick an album and returns that folder's path as the activity result. onCreate
 * binds the views and listeners, then starts two background loaders. Each loader reports to
 * onAlbumsLoaded, which appends to the shared albums list and counts reports in loadCount. On the
 * second report it adds the empty subfolders of Pictures and posts message 1 to the handler. The
 * handler sorts the list, builds the adapter and applies the list or grid layout stored under
 * "igallery"/"view_type". The toggle button flips and saves that layout, and the add button opens
 * a dialog that makes a new folder under Pictures.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.adapter.AlbumAdapter;
import com.belnovex.iphonephotoalbum.custom.CusButton;
import com.belnovex.iphonephotoalbum.loader.AlbumLoader;
import com.belnovex.iphonephotoalbum.loader.VideoAlbumLoader;
import com.belnovex.iphonephotoalbum.model.Album;
import com.quabemex.QuabeMexView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumActivity extends AppCompatActivity implements View.OnClickListener
{
    //region Declare variables
    private RecyclerView recyclerView;
    /**
     * The layout toggle is gridPathView on API 21 and up and gridButton below that; bindViews
     * finds only one of them, so the other stays null.
     */
    private ImageView addAlbumButton, listButton; private ImageView gridButton;
    private QuabeMexView gridPathView;private CardView titleCard;
    /**
     * viewType is 1 for list and 2 for grid; the handler reads it from preferences and the toggle
     * flips it.
     */
    private int viewType;private AlbumAdapter adapter;
    private ArrayList<Album> albums;
    private AlbumLoader albumLoader;
    private VideoAlbumLoader videoAlbumLoader;
    /**
     * Counts loader reports; the list is finished only when it reaches 2.
     */
    private int loadCount;
    //endregion

    //region Methods
    private void setButtonEnabled(Button button, boolean enable)
    {
        // Enables or disables the button and recolours its text, blue when enabled and grey when
        // disabled.
        button.setEnabled(enable);
        if(enable)
        {
            button.setTextColor(Color.parseColor("#007aff"));
        }
        else
        {
            button.setTextColor(Color.parseColor("#ADADAF"));
        }
    }

    private void onAlbumsLoaded(ArrayList<Album> returnedAlbums)
    {
        // Albums are appended in the order the reports arrive; the handler's sort fixes the order
        // afterwards.
        albums.addAll(returnedAlbums);
        loadCount++;
        // Both loaders have finished: add the empty folders and show the list
        if(loadCount == 2)
        {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File folder = new File(path);
            // listFiles gives null when Pictures is missing or unreadable, and then no empty
            // folders are added.
            File[] files = folder.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    File file = files[i];
                    // listFiles gives null for a plain file, so only directories get past this
                    // check, and only those with no entries become albums.
                    File[] files1 = file.listFiles();
                    if (files1 != null)
                        if (files1.length == 0)
                        {
                            Album album = new Album();
                            album.setBucketName(files[i].getName());
                            album.setFromVideos(false);
                            album.setItemCount(0);
                            // Stored as a millisecond string so the handler's comparator can parse
                            // it with Long.parseLong.
                            album.setLatestDate(String.valueOf(files[i].lastModified()));
                            albums.add(album);
                        }
                }
            }
            // Message 1 makes the handler sort and build the adapter on the looper of the thread
            // that created the activity.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private void bindViews()
    {
        recyclerView = findViewById(R.id.rv_album);
        // QuabeMexView is used from API 21 on, a plain ImageView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            gridPathView = findViewById(R.id.rpv_grid);
        else
            gridButton = findViewById(R.id.iv_grid);

        listButton = findViewById(R.id.iv_list);
        addAlbumButton = findViewById(R.id.iv_add_album);
        titleCard = findViewById(R.id.cv_title);
    }

    private void bindListeners()
    {
        addAlbumButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            gridPathView.setOnClickListener(this);
        else
            gridButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
    }

    private void startLoaders()
    {
        // A fresh list is made before either loader starts, because both callbacks append to it.
        albums = new ArrayList<>();
        albumLoader = new AlbumLoader(this, new AlbumLoader.AlbumsListener()
        {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> returnedAlbums)
            {
                AlbumActivity.this.onAlbumsLoaded(returnedAlbums);
            }
        });
        albumLoader.execute();

        videoAlbumLoader = new VideoAlbumLoader(this, new VideoAlbumLoader.AlbumListCallback()
        {
            @Override
            public void onAlbumsLoaded(ArrayList<Album> returnedAlbums)
            {
                AlbumActivity.this.onAlbumsLoaded(returnedAlbums);
            }
        });
        videoAlbumLoader.execute();
    }

    private void showCreateAlbumDialog()
    {
        // Inflates a custom layout into an AlertDialog with a name field and cancel and confirm
        // buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_create_album,null);
        final EditText nameInput = view.findViewById(R.id.et_name);
        final CusButton cancelButton = view.findViewById(R.id.btn_cancel);
        final CusButton confirmButton = view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        nameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Confirm is enabled only while the name field holds at least one character.
                if (TextUtils.isEmpty(s))
                {
                    setButtonEnabled(confirmButton, false);
                }
                else {
                    setButtonEnabled(confirmButton, true);
                }
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The field starts empty, so confirm starts disabled; this runs after show().
        setButtonEnabled(confirmButton, false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String name = nameInput.getText().toString();
                // Example: if "Trips" exists, the loop tries "Trips (1)" and i becomes 2; if that
                // also exists, it tries "Trips (2)", and so on.
                int i = 1;
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
                // Append " (n)" until the folder name is free
                while (folder.exists())
                {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + " ("+i+")");
                    i++;
                }
                // A folder that cannot be made gets no album.
                if (!folder.mkdirs())
                    return;
                // Until both loaders are in, the list is not built yet, and the scan of Pictures
                // that follows them lists the new, empty folder.
                if (loadCount < 2)
                    return;
                Album album = new Album();
                album.setBucketName(folder.getName());
                album.setFromVideos(false);
                album.setItemCount(0);
                album.setLatestDate(String.valueOf(folder.lastModified()));
                // Inserted at index 0 so the new, empty album is listed first. adapter is only
                // assigned once loading has finished; until then the sort places it.
                albums.add(0, album);
                // The adapter is null until the handler has handled message 1.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 1 uses a vertical list, 2 uses a two-column grid; any other value leaves the layout manager
     * unchanged. Before loading ends there is no adapter yet; it is built with the stored type.
     */
    public void setViewType(int viewType)
    {
        if (adapter != null)
            adapter.setViewMode(viewType);
        if(viewType == 1)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }
        else if(viewType == 2)
        {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * The handler is created with no Looper argument, so it posts to the thread that builds the
     * activity.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // Newest first: right is compared to left, which reverses the natural order of
                    // getLatestDate(), a time in milliseconds; an album with none goes last.
                    Collections.sort(albums, new Comparator<Album>()
                    {
                        private long time(Album album)
                        {
                            // Example: A dated 1700 and B dated 1600 give compareAlbums(A, B) =
                            // Long.compare(1600, 1700) = -1, so A is placed first.
                            return album.getLatestDate() == null ? 0 : Long.parseLong(album.getLatestDate());
                        }

                        private int compareAlbums(Album left, Album right)
                        {
                            return Long.compare(time(right), time(left));
                        }

                        @Override
                        public int compare(Album obj1, Album obj2)
                        {
                            return compareAlbums(obj1, obj2);
                        }
                    });
                    SharedPreferences preferences = getSharedPreferences("igallery", Context.MODE_PRIVATE);
                    // Falls back to 1 (list) when no layout has been saved.
                    viewType = preferences.getInt("view_type", 1);

                    adapter = new AlbumAdapter(AlbumActivity.this, albums, viewType);
                    adapter.setListener(new AlbumAdapter.AlbumItemListener()
                    {
                        @Override
                        public void onItemClick(int position)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            String path = "";
                            // An empty album has no photo, so its path is built from Pictures and
                            // the bucket name. Otherwise the first photo's path is cut at its last
                            // "/", so "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera".
                            if (albums.get(position).getItemCount() == 0)
                                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/"+albums.get(position).getBucketName();
                            else
                            {
                                path = albums.get(position).getFirstPhotoPath();
                                path = path.substring(0, path.lastIndexOf("/"));
                            }
                            intent.putExtra("path", path);
                            // The caller receives the tapped position and the folder path, and the
                            // activity then closes.
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                        @Override
                        public void onItemLongClick(int position)
                        {

                        }
                    });
                    recyclerView.setAdapter(adapter);
                    if(viewType == 1)
                    {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(AlbumActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            gridPathView.setVectorDrawable(R.drawable.ic_list);
                        else
                            gridButton.setImageResource(R.drawable.ic_list);
                    }
                    else
                    {
                        GridLayoutManager layoutManager = new GridLayoutManager(AlbumActivity.this, 2);
                        recyclerView.setLayoutManager(layoutManager);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            gridPathView.setVectorDrawable(R.drawable.ic_grid);
                        else
                            gridButton.setImageResource(R.drawable.ic_grid);
                    }
                    break;
            }
            return true;
        }
    });
    //endregion

    //region Overriding methods
    @Override
    public void onBackPressed()
    {
        // Backing out reports RESULT_CANCELED with no extras.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Pre-Lollipop toggle: 2 becomes 1 and any other value becomes 2. The value is saved
            // with apply(), which writes asynchronously, and the icon is swapped directly.
            case R.id.iv_grid:
                viewType = (viewType == 2) ? 1 : 2;
                SharedPreferences shares = getSharedPreferences("igallery",MODE_PRIVATE);
                SharedPreferences.Editor editor = shares.edit();
                editor.putInt("view_type", viewType);
                editor.apply();
                setViewType(viewType);
                gridButton.setImageResource(viewType == 1 ? R.drawable.ic_list : R.drawable.ic_grid);
                break;
            case R.id.iv_add_album:
                showCreateAlbumDialog();
                break;
            // Lollipop and later toggle: same flip and save, then the vector icon path is animated
            // over 500 ms.
            case R.id.rpv_grid:
                viewType = (viewType == 2) ? 1 : 2;
                SharedPreferences shares2 = getSharedPreferences("igallery",MODE_PRIVATE);
                SharedPreferences.Editor editor2 = shares2.edit();
                editor2.putInt("view_type", viewType);
                editor2.apply();
                setViewType(viewType);
                String gridPath = getString(R.string.path_grid);
                String listPath = getString(R.string.path_list);
                // Morph the grid/list icon path; before loading ends the icon has no path yet,
                // and the load sets the one of the stored type.
                if (adapter != null)
                    com.richpathanimator.RichPathAnimator.animate(gridPathView.findAllPaths())
                            .pathData(viewType == 1 ? listPath : gridPath)
                            .duration(500L).start();
        }
    }
    //endregion

    //region Initial
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Views must be bound before listeners are attached to them; loading starts last, once the
        // views exist for the handler.
        bindViews();
        bindListeners();
        startLoaders();
    }
    //endregion
}
