/*
 * Shows the device's albums in a two-column list and, once one is tapped, that album's photos in a
 * three-column sticky-header grid with a multi-select mode for copy, delete and share. Two album
 * loaders report into onAlbumsLoaded, which merges their results and then starts a chain of
 * PhotoLoadTasks that fill each album's photos in turn; opening an album whose photos are not
 * loaded yet starts its own load. All of these paths share albums, selectedAlbumPosition and
 * photos. selectedFlags and selectionOrder are indexed like photos, so they are rebuilt whenever
 * selection mode changes.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.AlbumActivity;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.adapter.AlbumAdapter;
import com.belnovex.iphonephotoalbum.custom.CusButton;
import com.belnovex.iphonephotoalbum.custom.CusTextViewEdit;
import com.belnovex.iphonephotoalbum.dialog.CopyDialog;
import com.belnovex.iphonephotoalbum.dialog.LoadingDialog;
import com.belnovex.iphonephotoalbum.loader.AlbumLoader;
import com.belnovex.iphonephotoalbum.loader.PhotoLoadTask;
import com.belnovex.iphonephotoalbum.loader.VideoAlbumLoader;
import com.belnovex.iphonephotoalbum.model.Album;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.sticky_header_grid.PhotoGridAdapter;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The home pager's Albums page: image and video albums and the empty folders in Pictures, and the
 * photos of the album opened from that list.
 */
public class AlbumFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Matched in onActivityResult to recognise the folder picked by AlbumActivity.
     */
    final int ALBUM_REQUEST_CODE = 1235;
    ArrayList<Album> albums = new ArrayList<>();
    /**
     * -1 while the album list is shown; otherwise the index in albums of the open album, which
     * refreshAlbums and the selection code read.
     */
    int selectedAlbumPosition = -1;
    LoadingDialog progressDialog;
    /**
     * Number of album loaders that have reported; the list is shown when it reaches 2.
     */
    private int loadCount;
    private RecyclerView albumList;
    private StickyGridView photoGrid;
    private AlbumAdapter albumAdapter;
    private PhotoGridAdapter<Photo> photoAdapter;
    /**
     * The open album's photo list; a delete hands it back to the album, which a reload may have
     * replaced.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private View backLayout;
    private TextView titleText, selectText;
    private boolean selectionMode;
    /**
     * selectedFlags[i] is true when photos[i] is picked; sized to photos whenever selection mode
     * is set or cleared.
     */
    private boolean[] selectedFlags;
    /**
     * For each photo index, the 1-based order in which it was picked, or 0 when it is not picked;
     * picking photo 4 and then photo 1 gives selectionOrder[4] = 1 and selectionOrder[1] = 2.
     */
    private int[] selectionOrder;
    private int selectedCount;
    private CopyDialog copyDialog;

    /**
     * Starts loading the photos of album position; its callback calls this again with the next
     * position, so every album is filled in turn.
     */
    private void loadAlbumPhotos(int position) {
        // The chain stops once position passes the end, and never starts when there are no albums.
        if (position < albums.size()) {
            Album album = albums.get(position);
            new PhotoLoadTask(getActivity(), album.getBucketName(), album.isFromVideos(),
                    new NextAlbumCallback(album, position)).execute();
        }
    }

    /**
     * Loads the albums as the album picker does: image buckets, video buckets, then empty folders in
     * Pictures.
     */
    private void loadAlbums() {
        // Each call builds its own list, captured by both lambdas, so the two reports of one call
        // merge only with each other; the counter is reset so that two fresh reports are needed.
        loadCount = 0;
        ArrayList<Album> loaded = new ArrayList<>();
        // Both loaders report through onPostExecute on the main thread, so loaded and loadCount
        // are only changed there.
        new AlbumLoader(getActivity(), returned -> onAlbumsLoaded(loaded, returned)).execute();
        new VideoAlbumLoader(getActivity(), returned -> onAlbumsLoaded(loaded, returned)).execute();
    }

    private void onAlbumsLoaded(ArrayList<Album> loaded, ArrayList<Album> returned) {
        // Image and video albums end up in whichever order the two loaders finish.
        loaded.addAll(returned);
        loadCount++;
        if (loadCount == 2) {
            // After both loaders have reported, empty subfolders of Pictures are added as albums
            // too; they have no bucket id, cover or photos.
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
            if (files != null) {
                for (File file : files) {
                    File[] children = file.listFiles();
                    // A plain file gives null children and is skipped; only folders with no
                    // entries at all are added here.
                    if (children != null && children.length == 0) {
                        Album album = new Album();
                        album.setBucketName(file.getName());
                        album.setFromVideos(false);
                        album.setItemCount(0);
                        // lastModified is in milliseconds and is stored as text in the latest-date
                        // field.
                        album.setLatestDate(String.valueOf(file.lastModified()));
                        loaded.add(album);
                    }
                }
            }
            // The merged list replaces albums in one step, and a new adapter is built because the
            // list object is new.
            albums = loaded;
            albumAdapter = new AlbumAdapter(getActivity(), albums, 2);
            albumAdapter.setListener(new AlbumListener());
            albumList.setAdapter(albumAdapter);
            // Starts filling every album's photo list, beginning at position 0.
            loadAlbumPhotos(0);
        }
    }

    private void openAlbum(int position) {
        selectedAlbumPosition = position;
        Album album = albums.get(position);
        titleText.setText(album.getBucketName());
        backLayout.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
        // A null list means neither the background chain nor an earlier open has loaded this album
        // yet, so a load is started here with a loading dialog.
        if (album.getPhotos() == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.show();
            new PhotoLoadTask(getActivity(), album.getBucketName(), album.isFromVideos(),
                    new OpenedAlbumCallback(album)).execute();
        } else {
            // With photos already present, refreshAlbums binds the grid to them at once.
            refreshAlbums();
        }
    }

    private void closeAlbum() {
        // Leaving selection mode first restores the home tabs and paging before the grid is
        // hidden.
        if (selectionMode) {
            setSelectionMode(false);
        }
        selectedAlbumPosition = -1;
        titleText.setText(R.string.text_album);
        backLayout.setVisibility(View.GONE);
        selectText.setVisibility(View.GONE);
        photoGrid.setVisibility(View.GONE);
        albumList.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the album list and, when an album is open, shows its photos newest first.
     */
    void refreshAlbums() {
        // Needs albumAdapter, so this may only run after onAlbumsLoaded has built it.
        albumAdapter.notifyDataSetChanged();
        if (selectedAlbumPosition >= 0) {
            // photos is now the album's own list, so the sort and the date rewriting below change
            // that list in place.
            photos = albums.get(selectedAlbumPosition).getPhotos();
            Collections.sort(photos, new NewestFirstComparator());
            for (Photo photo : photos) {
                // The grid groups by dateTaken's digits, as the Photos page keeps it
                // ("yyyy - MM - dd"); PhotoLoadTask's dateTaken is a long date text, which becomes
                // the header, and its digits are in dateAdded ("yyyy - MM - dd - HH - mm - ss").
                if (photo.getDayTitle() == null) {
                    // substring(0, 14) keeps exactly "yyyy - MM - dd" (4 + 3 + 2 + 3 + 2
                    // characters). Because dayTitle is set at the same time, the rewrite happens
                    // once per photo, even though refreshAlbums runs often.
                    photo.setDayTitle(photo.getDateTaken());
                    photo.setDateTaken(photo.getDateAdded().substring(0, 14));
                }
            }
            // A new adapter over the same list is built on each refresh, so the grid always shows
            // the freshly sorted order.
            photoAdapter = new PhotoGridAdapter<>(getActivity(), photos, R.layout.view_header,
                    R.layout.item_gv_picture_day, 1);
            photoGrid.setAdapter(photoAdapter);
        }
    }

    private void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedCount = 0;
        // Both arrays start over at the current size of photos, which drops every pick; this keeps
        // them indexed like photos after a delete.
        selectedFlags = new boolean[photos.size()];
        selectionOrder = new int[photos.size()];
        updateSelection();
        selectText.setText(selectionMode ? R.string.text_cancel : R.string.text_select);
        // The home screen's action bar replaces its tabs while photos are being selected
        MainFragment home = ((MainActivity) getActivity()).getHomeFragment();
        home.getBottomBar().setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        home.getTabLayout().setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        home.setPagingEnabled(!selectionMode);
    }

    private void updateSelection() {
        // Needs photoAdapter, which exists only after refreshAlbums has run for an open album.
        photoAdapter.setSelectionMode(selectionMode);
        photoAdapter.setSelection(selectedFlags, selectedCount);
        photoAdapter.setCounts(selectionOrder);
        photoAdapter.notifyDataSetChanged();
        // While photos are picked the title shows how many; otherwise it shows the open album's
        // name.
        titleText.setText(selectionMode && selectedCount > 0 ? String.valueOf(selectedCount)
                : albums.get(selectedAlbumPosition).getBucketName());
    }

    private void copyToFolder(String folder, File file) {
        try {
            File newFile = new File(folder, file.getName());
            // On a name clash "a.jpg" becomes "a_1.jpg", "a_2.jpg" and so on
            String[] parts = file.getName().split("\\.");
            // For "a.jpg", parts is ["a", "jpg"], so when "a.jpg" and "a_1.jpg" already exist, the
            // copy is written as "a_2.jpg".
            for (int i = 1; newFile.exists(); i++) {
                newFile = new File(folder, parts[0] + "_" + i + "." + parts[1]);
            }
            // Both streams close at the end of the block, also when the copy fails
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(newFile)) {
                // A 1 MiB buffer; read returns -1 at end of file, which ends the loop.
                byte[] buffer = new byte[1048576];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            // The scan adds the copy to the media store, so the loaders find it on the next
            // loadAlbums.
            MediaScannerConnection.scanFile(getActivity(), new String[]{newFile.getPath()}, null, null);
        } catch (IOException e) {
            // A failed copy is only logged, and the caller moves on to the next photo.
            e.printStackTrace();
        }
    }

    private void deleteSelectedFiles() {
        // Backwards, so removing index i leaves the indexes still to visit in place
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (selectedFlags[i]) {
                File file = new File(photos.get(i).getPath());
                file.delete();
                // The matching media store row is removed too, so the loaders stop listing the
                // deleted file.
                getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getPath()});
                photos.remove(i);
            }
        }
        // The shrunken count and list are written back to the album at the open position.
        albums.get(selectedAlbumPosition).setItemCount(photos.size());
        albums.get(selectedAlbumPosition).setPhotos(photos);
        // Clearing selection mode also resizes the selection arrays to the shorter photos list.
        setSelectionMode(false);
        albumAdapter.notifyDataSetChanged();
    }

    public void addNewPhoto(String path) {
        // The path is not used; every new photo triggers a full reload of the albums.
        loadAlbums();
    }

    /**
     * The picked folder comes back through MainActivity and MainFragment, keyed by request code
     * 1235.
     */
    public void addSelectedTo() {
        if (selectedCount > 0) {
            getActivity().startActivityForResult(new Intent(getActivity(), AlbumActivity.class), ALBUM_REQUEST_CODE);
        }
    }

    public void deleteSelected() {
        if (selectedCount == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_delete, null);
        ((CusTextViewEdit) view.findViewById(R.id.tv_des)).setText(getString(R.string.delete_count_photo, selectedCount));
        CusButton cancel = (CusButton) view.findViewById(R.id.btn_cancel);
        CusButton ok = (CusButton) view.findViewById(R.id.btn_ok);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            deleteSelectedFiles();
        });
    }

    public void shareSelected() {
        if (selectedCount == 0) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (selectedFlags[i]) {
                files.add(Uri.fromFile(new File(photos.get(i).getPath())));
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(shareIntent);
    }

    /**
     * Back closes the open album; on the album list it leaves the app.
     */
    public void handleBackPress() {
        if (selectedAlbumPosition >= 0) {
            closeAlbum();
        } else {
            ((MainActivity) getActivity()).exitApp();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, data is expected to carry the picked folder under the key "path".
        if (requestCode == ALBUM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String folder = data.getStringExtra("path");
            Activity activity = getActivity();
            // The dialog opens on "1 of n"; the worker thread then reads selectedCount,
            // selectionOrder and photos, which must not change until it finishes.
            copyDialog = new CopyDialog(activity, "1 of " + selectedCount);
            copyDialog.show();
            new Thread(() -> {
                // Copies in the order the photos were picked, reporting "n of m" after each
                for (int j = 1; j <= selectedCount; j++) {
                    // For each pick order j every index is scanned, so photos are copied in the
                    // order they were picked: with selectionOrder[4] = 1 and selectionOrder[1] =
                    // 2, photo 4 is copied first and photo 1 second.
                    for (int i = 0; i < selectionOrder.length; i++) {
                        if (selectionOrder[i] == j) {
                            copyToFolder(folder, new File(photos.get(i).getPath()));
                            String progress = j + " of " + selectedCount;
                            // progress is a fresh local on each pass, so the posted lambda shows
                            // the count for this copy and not a later one.
                            activity.runOnUiThread(() -> copyDialog.setCopyText(progress));
                        }
                    }
                }
                // Runs once all copies are done: it closes the dialog, leaves selection mode and
                // reloads the albums so the target folder shows its new files.
                activity.runOnUiThread(() -> {
                    copyDialog.dismiss();
                    setSelectionMode(false);
                    loadAlbums();
                });
            }).start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        albumList = (RecyclerView) view.findViewById(R.id.rv_album_page);
        photoGrid = (StickyGridView) view.findViewById(R.id.gv_album_photo);
        backLayout = view.findViewById(R.id.ll_back_album);
        titleText = (TextView) view.findViewById(R.id.tv_title_album);
        selectText = (TextView) view.findViewById(R.id.tv_select_album);

        // The album list has two columns and the photo grid has three.
        albumList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        photoGrid.setNumColumns(3);
        photoGrid.setOnItemClickListener(this);
        photoGrid.setOnItemLongClickListener(this);
        backLayout.setOnClickListener(v -> closeAlbum());
        selectText.setOnClickListener(v -> setSelectionMode(!selectionMode));
        // Albums are loaded again every time the view is created.
        loadAlbums();
    }

    /**
     * In selection mode a tap toggles the photo; order numbers stay 1..selectedCount without gaps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!selectionMode) {
            return;
        }
        // position is a source position, because StickyGridView maps grid positions through its
        // cells table before calling back.
        selectedFlags[position] = !selectedFlags[position];
        if (selectedFlags[position]) {
            selectedCount++;
            selectionOrder[position] = selectedCount;
        } else {
            int order = selectionOrder[position];
            // Every later pick moves down by one: with orders 1, 2 and 3, unpicking the photo at
            // order 2 turns the third pick into 2.
            for (int i = 0; i < selectionOrder.length; i++) {
                if (selectionOrder[i] > order) {
                    selectionOrder[i]--;
                }
            }
            selectionOrder[position] = 0;
            selectedCount--;
        }
        // Unpicking the last selected photo ends selection mode.
        if (selectedCount == 0) {
            setSelectionMode(false);
        } else {
            photoAdapter.setActivePosition(position);
            updateSelection();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press outside selection mode enters it and picks the pressed photo; returning
        // true consumes the long press, so no click is reported for it.
        if (!selectionMode) {
            setSelectionMode(true);
            // setSelectionMode has just sized the arrays, so this toggle always turns the photo
            // on.
            onItemClick(parent, view, position, id);
        }
        return true;
    }

    class AlbumListener implements AlbumAdapter.AlbumItemListener {
        @Override
        public void onItemClick(int position) {
            openAlbum(position);
        }

        @Override
        public void onItemLongClick(int position) {
        }
    }

    /**
     * Orders photos by getDateAdded text, newest string first; a null date on either photo throws.
     */
    static class NewestFirstComparator implements Comparator<Photo> {
        // Descending order: the second photo's value is compared to the first's
        @Override
        public int compare(Photo first, Photo second) {
            String firstValue = first.getDateAdded();
            // Plain string comparison follows time only because the date text is fixed-width with
            // the year first; a null date on either photo throws.
            return second.getDateAdded().compareTo(firstValue);
        }
    }

    /**
     * Takes the photos of the album just opened.
     */
    class OpenedAlbumCallback implements PhotoLoadTask.PhotoListCallback {
        final Album album;

        OpenedAlbumCallback(Album album) {
            this.album = album;
        }

        @Override
        public void onPhotosLoaded(ArrayList<Photo> photos) {
            // Only an album with no photo list yet takes the loaded list; an already filled album keeps
            // its own and the new one is dropped.
            if (album.getPhotos() == null) {
                // A list already set by the background chain takes precedence over this one.
                album.setPhotos(photos);
                // The album is stored at the position selected now, not at the one selected when loading
                // began.
                albums.set(selectedAlbumPosition, album);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Runs even when the loaded list was dropped.
            refreshAlbums();
        }
    }

    /**
     * Takes the photos of the album at position, then starts loading the next album.
     */
    class NextAlbumCallback implements PhotoLoadTask.PhotoListCallback {
        final Album album;
        final int position;

        NextAlbumCallback(Album album, int position) {
            this.album = album;
            this.position = position;
        }

        @Override
        public void onPhotosLoaded(ArrayList<Photo> photos) {
            // Unlike OpenedAlbumCallback, this replaces the album's photos unconditionally.
            album.setPhotos(photos);
            // Writes the album back at the position it was loaded from.
            albums.set(position, album);
            // Starts on the next position, so albums are processed in order.
            loadAlbumPhotos(position + 1);
        }
    }
}
