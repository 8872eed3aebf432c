/*
 * Shows the signed-in Facebook and Google photo albums as one list, opens an album into a
 * three-column photo grid, and opens the grid into a full-screen pager through an animated
 * transition. Most asynchronous results become numbered messages for the single Handler, whose
 * switch starts the next step. Loading albums runs as a chain: account lookup, album pages,
 * per-album details and covers, then a merge into one list. Opening an album runs photo pages and
 * then per-photo URLs. The album and photo lists are shared with the adapters and the pager and
 * are changed in place before those are notified. onViewCreated must run first, because it creates
 * the request queue, binds the views, builds the lists and adapters and starts both album loads.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.interstitial.InterstitialAds;
import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.c.a.a.f_2;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.belnovex.iphonephotoalbum.App;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.AlbumActivity;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.adapter.OnlineAdapter;
import com.belnovex.iphonephotoalbum.adapter.OnlinePhotoAdapter;
import com.belnovex.iphonephotoalbum.dialog.ConnectDialog;
import com.belnovex.iphonephotoalbum.dialog.CopyDialog;
import com.belnovex.iphonephotoalbum.dialog.LoadingDialog;
import com.belnovex.iphonephotoalbum.iother.Logger;
import com.belnovex.iphonephotoalbum.iother.Navigator;
import com.belnovex.iphonephotoalbum.iother.Preferences;
import com.belnovex.iphonephotoalbum.model.SocialAccount;
import com.belnovex.iphonephotoalbum.transition.pager.TransitionPagerAdapter;

import rx.CompletableSubscriber;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAlbumFragment extends Fragment implements View.OnClickListener, OnlineAdapter.OnlineItemListener, OnlinePhotoAdapter.PhotoSelectionListener,
        ConnectDialog.LoginListener {
    /**
     * Request code for the AlbumActivity folder pick started by saveSelectedPhotos;
     * onActivityResult matches it and passes every other code to the login dialog.
     */
    private int requestCode = 1212;
    /**
     * facebookLoggedIn and googleLoggedIn are set by the two refresh methods, loggedIn is their OR
     * and chooses between the album list and the empty-state panel, and selectionMode mirrors the
     * grid adapter's selection state.
     */
    private boolean facebookLoggedIn, googleLoggedIn, loggedIn, selectionMode;
    /**
     * For each photo position, the 1-based order in which it was selected, or 0 when it is not
     * selected; the grid adapter receives this array to draw the numbers. Its length equals
     * photos.size() at the moment it is created.
     */
    private int[] selectionOrder;
    /**
     * selectedCount is the number of selected photos and also the largest value in selectionOrder;
     * completedDownloads counts finished saves of the current batch and is reset to 0 before each
     * batch.
     */
    private int selectedCount, completedDownloads;
    private RecyclerView albumListView, photoGridView;
    private OnlineAdapter albumListAdapter;
    private LinearLayout noOnlineContainer, bottomBar, albumListContainer;
    private CardView topCard;
    /**
     * albums is the merged list the album adapter shows, rebuilt from facebookAlbums followed by
     * googleAlbums; each per-platform list is filled by its own load chain.
     */
    private ArrayList<SocialAccount> albums, googleAlbums, facebookAlbums;
    /**
     * Photos of the open album, shared by reference with the grid adapter and the pager adapter,
     * so both must be notified after it changes. Facebook entries start without a URL and receive
     * it later, by index.
     */
    private ArrayList<OnlinePhoto> photos;
    private OnlinePhotoAdapter photoGridAdapter;
    private LoadingDialog loadingDialog;
    private ImageView connectIcon, shareButton, downloadButton, backButton;
    private TextView connectText, titleText, selectionCountText;
    /**
     * facebookUserId comes from the /me reply; albumTitle is the open album's title, used as the
     * header text and as the name of the save subfolder.
     */
    private String facebookUserId, albumTitle;
    private SocialAccount currentAlbum;
    /**
     * Not cancelable; it covers single-photo share and save and is closed by handler codes 10 and
     * 9.
     */
    private ProgressDialog progressDialog;
    private ConnectDialog loginDialog;
    private Context context;
    /**
     * One queue, with its own dispatcher threads, for every next page while the view lives.
     */
    private RequestQueue requestQueue;
    private Animation zoomInAnimation, zoomOutAnimation;
    /**
     * Preference keys for the saved Google account name and for a flag that is true when Google is
     * signed out, which is also its value when it was never written.
     */
    private String accountKey = "email_account";
    private String logoutGoogleKey = "log_out_google";
    /**
     * Latest replies kept for the handler: each callback stores its response here before it sends
     * its message code, and the handler case then reads the field, not the message.
     */
    private GraphResponse facebookResponse;
    private com.c.a.a.i googleAlbumsResponse;
    private com.c.a.a.b_2 googlePhotosResponse;
    /**
     * For each photo position, whether it is selected; saving walks this array to choose the
     * photos to download, and onItemClick keeps it in step with selectionOrder.
     */
    private boolean[] selectedFlags;
    /**
     * Shows the running count during a batch save; it is created per batch in onActivityResult and
     * dismissed by code 1313.
     */
    private CopyDialog saveProgressDialog;
    private PagerViews pagerViews;
    /**
     * Animates between a grid cell and the pager page for the same photo position.
     */
    private ViewsTransitionAnimator<Integer> transitionAnimator;
    private TransitionPagerAdapter pagerAdapter;
    /**
     * Pager position last reported by onPageSelected; share and download act on
     * photos.get(currentPage).
     */
    private int currentPage;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Asynchronous results arrive here as message codes and are handled one at a time, in the
     * order sent, on the looper of the thread that built the fragment. Codes 1 to 8 run the
     * Facebook chain, 11 to 17 the Google chain, 9 and 10 finish a single-photo save or share, and
     * 18 and 1313 report a batch save. A code with no case falls through and is still reported as
     * handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case 1:
                    try {
                        // Code 1 follows the /me request: the user id is kept, the album list
                        // screen is shown, and the Facebook list is emptied before its first page
                        // is requested with follow-up code 2. A failure here, such as a reply
                        // without JSON or without an id, is only printed.
                        facebookUserId = facebookResponse.getJSONObject().getString("id");
                        showAlbumList();
                        facebookAlbums.clear();
                        requestFacebook(facebookUserId + "/albums", 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject response = facebookResponse.getJSONObject();
                        // A reply without a JSON body makes parsing throw inside this try, which
                        // only prints it.
                        parseFacebookAlbums(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        JSONObject response = facebookResponse.getJSONObject();
                        parseFacebookPhotos(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4: // facebook albums
                    // One parameter bundle is shared by every album request and asks only for the
                    // photo count and cover photo. The loop index lets each reply write back into
                    // the same slot of facebookAlbums.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "count,cover_photo");
                    for (int i = 0; i < facebookAlbums.size(); i++) {
                        String albumId = facebookAlbums.get(i).getId();
                        fetchAlbumInfo(albumId, parameters, i);
                    }
                    break;
                case 6: // facebook covers
                    // Runs once per cover reply, so the merged list is rebuilt and redrawn as each
                    // cover arrives.
                    combineAlbums();
                    break;
                case 7: // facebook photos
                    Bundle urlParams = new Bundle();
                    // With redirect set to false, the /picture edge answers with JSON holding
                    // data.url instead of redirecting to the image; fetchPhotoUrl reads that
                    // field.
                    urlParams.putBoolean("redirect", false);
                    int numberOfPhotos = photos.size();
                    for (int i = 0; i < numberOfPhotos; i++) {
                        String photoUrl = photos.get(i).getId() + "/picture";
                        fetchPhotoUrl(photoUrl, urlParams, i);
                    }
                    // setting for select photos
                    selectionOrder = new int[numberOfPhotos]; // intialized as 0
                    // Both selection arrays are sized to the final photo count, so grid positions
                    // index them directly.
                    selectedFlags = new boolean[numberOfPhotos];
                    break;
                case 8: // show to user
                    // Sent once per photo URL reply, so the grid and the pager are redrawn as each
                    // URL arrives.
                    showAlbumPhotos();
                    break;
                case 9: // save successfully
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The folder name matches the one built when saving: Google albums go under
                    // Google and any other platform goes under Facebook.
                    String online = currentAlbum.getPlatform() == SocialAccount.Platform.GOOGLE ? "Google" : "Facebook";
                    Navigator.getInstance(context).showToast("Save successfully in folder " + online + "/" + albumTitle);
                    break;
                case 10:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    shareImage();
                    break;
                case 11:
                    // Code 11 means the Google side is ready; the Google list is emptied and
                    // filled again by a fresh fetch.
                    showAlbumList();
                    googleAlbums.clear();
                    loadGoogleAlbums();
                    break;
                case 12:
                    List<com.c.a.a.a_2> googleAlbumList = googleAlbumsResponse.a();
                    for (com.c.a.a.a_2 googleAlbum : googleAlbumList) {
                        // Each entry becomes a Google SocialAccount. c() is turned into the id
                        // string, d() is divided by 1000 with integer division (1699999 gives
                        // 1699), and the cover URL is the first element of the list reached
                        // through a().a().
                        String id = googleAlbum.c() + "";
                        String name = googleAlbum.b();
                        String createdDate = (googleAlbum.d() / 1000L) + "";
                        String url = googleAlbum.a().a().get(0).a();
                        int counts = googleAlbum.e().a();
                        SocialAccount album = new SocialAccount(id, name, createdDate, url, counts);
                        album.setPlatform(SocialAccount.Platform.GOOGLE);
                        googleAlbums.add(album);
                    }
                    // Success and failure (code 13) both end in code 14, so Facebook albums are
                    // still merged and shown when the Google fetch fails.
                    sendHandlerMessage(14);
                    break;
                case 13: // get albums fail
                    sendHandlerMessage(14);
                    break;
                case 14:
                    combineAlbums();
                    break;
                case 15:
                    List<f_2> entries = googlePhotosResponse.a();
                    for (f_2 entry : entries) {
                        // Each entry becomes an OnlinePhoto that already has its URL, taken from
                        // the first element of its media list, unlike Facebook photos, whose URLs
                        // arrive in a second step.
                        String id = entry.b() + "";
                        List<com.c.a.a.d_2> media = entry.a().a();
                        String url = media.get(0).a();
                        String createdTime = (entry.c() / 1000L) + "";
                        OnlinePhoto photo = new OnlinePhoto(id, url, createdTime);
                        photos.add(photo);
                    }
                    // As with albums, success and failure (code 16) both reach code 17, which
                    // shows whatever was collected.
                    sendHandlerMessage(17);
                    break;
                case 16: // get photos fail
                    sendHandlerMessage(17);
                    break;
                case 17:
                    showAlbumPhotos();
                    break;
                case 18: // copy_dialog
                    // arg1 is the number of files saved so far and arg2 is the batch size. For a
                    // batch of 3 the text goes 1 of 3, 2 of 3, 3 of 3, and only the last report
                    // ends the batch.
                    int savedCount = message.arg1;
                    int totalCount = message.arg2;
                    saveProgressDialog.setCopyText(savedCount + " of " + totalCount);
                    if (savedCount == totalCount) {
                        sendHandlerMessage(1313);
                    }
                    break;
                case 1313: // reset_selection_mode
                    saveProgressDialog.dismiss();
                    // Reached after a full batch while the adapter is still in selection mode, so
                    // negating its state turns selection mode off in the adapter, the header and
                    // the host bars.
                    selectionMode = !photoGridAdapter.isSelectionMode();
                    photoGridAdapter.setSelectionMode(selectionMode);
                    setSelectionMode(selectionMode);
                    break;
            }
            return true;
        }
    });

    /**
     * Loads one selected photo with Glide as a bitmap, then writes it on a new thread under path,
     * named from the photo id, and reports progress to the handler as code 18.
     */
    private void downloadPhoto(int position, final String path) {
        String url = photos.get(position).getUrl();
        final String photoName = photos.get(position).getId(); // image_name
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmapToFile(bitmap, new File(path), photoName);
                        Message message = new Message();
                        message.what = 18;
                        // Counted once the file is written, one worker at a time, so each report
                        // is distinct and only the last save reports the total.
                        synchronized (handler) {
                            message.arg1 = ++completedDownloads;
                        }
                        // Read when the report is built; it still equals the batch size, because
                        // selection mode stays on until code 1313.
                        message.arg2 = selectedCount;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        });
    }

    /**
     * Writes the bitmap as lossless PNG to one fixed file, images/image_cache.png in the app
     * cache, which every share overwrites and shareImage reads. mkdirs returns false when the
     * folder already exists, so the log line appears on every share after the first.
     */
    private void cacheBitmapForSharing(Bitmap bitmap) {
        try {
            File cachePath = new File(context.getCacheDir(), "images");
            boolean madeDir = cachePath.mkdirs();
            if (!madeDir) {
                Logger.getInstance().log("create directory fail");
            }
            FileOutputStream stream = new FileOutputStream(cachePath + "/image_cache.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to destination/IMG_<id>.jpg, so photo id 42 becomes
     * IMG_42.jpg. An existing file with that name is deleted and written again, and the media
     * scanner is told the new path. Failures during the write are printed rather than thrown, so
     * the caller still counts the photo as done.
     */
    private void saveBitmapToFile(Bitmap bitmap, File destination, String image_name) {
        boolean success = true;
        if (!destination.exists()) {
            success = destination.mkdirs();
        }
        if (!success) {
            Logger.getInstance().log("create folder fail");
        }
        String prefix = "IMG_";
        String image = prefix + image_name;
        File f = new File(destination, image + ".jpg");
        if (f.exists()) {
            success = f.delete();
            if (!success) {
                Logger.getInstance().log("delete file fail");
            }
            f = new File(destination, image + ".jpg");
        }
        try {
            OutputStream outputStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            scanMediaFile(App.getContext(), f.getPath());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one bitmap under Pictures/<albumPath>/ on external storage, named IMG followed by the
     * time and date in the pattern _HH_mm_ss_dd_MM_yyyy. Two saves within the same second get the
     * same name, and the second replaces the first.
     */
    private void saveBitmapToGallery(Bitmap bitmap, String albumPath) {
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + albumPath + "/";
        File destination = new File(path);
        boolean success = true;
        if (!destination.exists()) {
            success = destination.mkdirs();
        }
        if (!success) {
            Logger.getInstance().log("create folder fail");
        }
        String prefix = "IMG";
        String date = new SimpleDateFormat("_HH_mm_ss_dd_MM_yyyy").format(new Date());
        String image = prefix + date;
        File f = new File(path, image + ".jpg");
        if (f.exists()) {
            success = f.delete();
            if (!success) {
                Logger.getInstance().log("delete file fail");
            }
            f = new File(path, image + ".jpg");
        }
        try {
            OutputStream outputStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            scanMediaFile(App.getContext(), f.getPath());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a Graph API GET on the given path with the current access token and no parameters. The
     * reply is stored in facebookResponse and the given code is sent to the handler, which parses
     * the stored reply whatever its outcome.
     */
    private void requestFacebook(String parameter, final int action) {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), parameter, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                facebookResponse = response;
                sendHandlerMessage(action);
            }
        });
        request.executeAsync();
    }

    /**
     * Asks for one album's count and cover_photo and writes them into facebookAlbums at index, the
     * slot chosen by the handler's loop. No handler message is sent from here; the list is redrawn
     * only when a cover URL reply sends code 6.
     */
    private void fetchAlbumInfo(String albumId, Bundle parameters, final int index) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), albumId, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject albumData = response.getJSONObject();
                String coverId = "";
                int lengthCount = 0;
                try {
                    // Count defaults to 0 and coverId to empty. When a cover exists, its id is
                    // stored as the cover now, and the cover URL reply later overwrites it.
                    if (!albumData.isNull("count")) {
                        lengthCount = albumData.getInt("count");
                    }
                    if (!albumData.isNull("cover_photo")) {
                        coverId = albumData.getJSONObject("cover_photo").getString("id");
                        Bundle imageParameter = new Bundle();
                        imageParameter.putBoolean("redirect", false);
                        String imageId = coverId + "/picture";
                        fetchAlbumCoverUrl(imageId, imageParameter, index);
                    }
                    SocialAccount albumValue = facebookAlbums.get(index);
                    albumValue.setCount(lengthCount);
                    albumValue.setCover(coverId);
                    facebookAlbums.set(index, albumValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeAsync();
    }

    /**
     * Reads one page of albums. Entries missing id, name or created_time are skipped, and the rest
     * are appended as Facebook albums. A next link in paging is fetched through Volley and parsed
     * by this same method, so pages are added in order, and only the last page sends code 4 to
     * fetch the details. A page without paging or data throws JSONException, which is printed and
     * ends the chain there.
     */
    private void parseFacebookAlbums(JSONObject response) {
        JSONArray albumArray;
        JSONObject paging;
        try {
            paging = response.getJSONObject("paging");
            albumArray = response.getJSONArray("data");
            for (int i = 0; i < albumArray.length(); i++) {
                JSONObject album = albumArray.getJSONObject(i);
                if (album.isNull("id") || album.isNull("name") || album.isNull("created_time")) {
                    continue;
                }
                String albumId = album.getString("id");
                String albumName = album.getString("name");
                String createdTime = album.getString("created_time");
                SocialAccount onlineAlbum = new SocialAccount(albumId, albumName, createdTime);
                onlineAlbum.setPlatform(SocialAccount.Platform.FACEBOOK);
                facebookAlbums.add(onlineAlbum);
            }
            if (paging.isNull("next")) {
                sendHandlerMessage(4);
            } else {
                String nextLink = paging.getString("next");
                requestFacebookAlbumPage(nextLink);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value from getActivity() is cast to MainActivity here and elsewhere; any other host throws
     * ClassCastException.
     */
    @SuppressLint("SetTextI18n")
    private void setSelectionMode(boolean mode) {
        // When on, the header shows the selection count and the title becomes the cancel text; the
        // host's bottom bar and tabs hide, its download layout shows and swiping between its pages
        // is turned off. When off, all of this is reversed and the album title comes back.
        if (mode) {
            selectionCountText.setText("" + selectedCount);
            titleText.setText(getString(R.string.text_cancel));
            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadLayout().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(false);
        } else {
            selectionCountText.setText("");
            titleText.setText(albumTitle);
            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(true);
        }
    }

    /**
     * Builds the dialogs, the three album lists, the photo list and both adapters over those
     * lists, then the pager and transition, and finally starts the Facebook and Google loads. The
     * order matters: the pager adapter and both refresh methods use the lists created above, and
     * the refreshes end by calling albumListAdapter.
     */
    private void setUpViews() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        loadingDialog = new LoadingDialog(context);
        loginDialog = new ConnectDialog(context);
        loginDialog.setListener(this);

        googleAlbums = new ArrayList<>();
        facebookAlbums = new ArrayList<>();
        albums = new ArrayList<>();
        albumListAdapter = new OnlineAdapter(context, albums);
        albumListView.setAdapter(albumListAdapter);
        albumListView.setLayoutManager(new LinearLayoutManager(context));
        albumListAdapter.setListener(this);

        photos = new ArrayList<>();
        photoGridAdapter = new OnlinePhotoAdapter(context, photos);
        photoGridView.setAdapter(photoGridAdapter);
        photoGridView.setLayoutManager(new GridLayoutManager(context, 3));
        photoGridAdapter.setListener(this);

        initPagerViews();
        loadAnimations();
        refreshFacebookAlbums();
        refreshGoogleAlbums();
    }

    private void loadAnimations() {
        zoomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_zoom_out);
    }

    /**
     * The pager views must exist before the adapter and the transition use pagerViews.pager.
     */
    private void initPagerViews() {
        pagerViews = new PagerViews(getActivity());
        setUpPagerAdapter();
        setUpTransition();
    }

    private void setUpPagerAdapter() {
        // The pager adapter reads the same photos list as the grid, so positions match between
        // them. The page listener only records the current position, for share and download.
        pagerAdapter = new TransitionPagerAdapter(pagerViews.pager, photos, context);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        };
        pagerViews.pager.setAdapter(pagerAdapter);
        pagerViews.pager.addOnPageChangeListener(pageChangeListener);
        pagerViews.pager.setPageTransformer(true, new DepthPageTransformer());
    }

    private void setUpTransition() {
        // Tracks the grid image view for each position
        SimpleTracker gridImageTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Finds the grid image through the RecyclerView holder at that adapter position.
                return OnlinePhotoAdapter.getPhotoImage(photoGridView.findViewHolderForAdapterPosition(position));
            }
        };
        // Tracks the pager image view for each position
        SimpleTracker pagerImageTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                final RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : TransitionPagerAdapter.getImage(holder);
            }
        };
        // Finally spawning "views transition animator" which we will use for transitions
        transitionAnimator = GestureTransitions.from(photoGridView, gridImageTracker).into(pagerViews.pager,
                pagerImageTracker);
        // Updating background alpha and bars when entering or leaving
        transitionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                // position runs from 0 (grid) to 1 (full pager), and the background alpha follows
                // it, so 0.5 gives 127. At exactly 0 the background and top card hide, the bottom
                // bar is removed and the host's tabs and paging come back; any other value shows
                // the pager controls and hides the tabs.
                pagerViews.background.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
                pagerViews.background.getBackground().setAlpha((int) (255f * position));
                topCard.setVisibility(position != 0f ? View.VISIBLE : View.INVISIBLE);
                bottomBar.setVisibility(position == 0f ? View.GONE : View.VISIBLE);
                ((MainActivity) getActivity()).getHomeFragment().getTabLayout()
                        .setVisibility(position == 0f ? View.VISIBLE : View.GONE);
                ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(position == 0f);
                // Disabling transitions when we are outside
                if (isLeaving && position == 0f) {
                    pagerAdapter.setTransitionEnabled(false);
                }
            }
        });
    }

    private void refreshFacebookAlbums() {
        // Facebook counts as logged in whenever getCurrentAccessToken() is non-null. Otherwise only
        // Google albums are kept.
        facebookLoggedIn = AccessToken.getCurrentAccessToken() != null;
        if (facebookLoggedIn) {
            // Code 1 starts the whole Facebook chain; nothing is cleared until its reply arrives.
            requestFacebook("/me", 1);
        } else {
            albums.clear();
            facebookAlbums.clear();
            albums.addAll(googleAlbums);
            albumListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshGoogleAlbums() {
        // Google counts as signed in when the sign-out flag is stored as false; with no stored
        // flag the default true means signed out. When signed in and d() on com.c.a.a_2.a()
        // returns false, the saved account name is passed to that object and code 11 is sent once
        // it completes; without a saved name nothing further happens. When d() returns true, code
        // 11 is sent at once.
        googleLoggedIn = !Preferences.getInstance(context).getBoolean(logoutGoogleKey, true);
        if (googleLoggedIn) {
            if (!com.c.a.a_2.a().d()) {
                String accountName = Preferences.getInstance(context).getString(accountKey, null);
                if (accountName != null) {
                    Account account = new Account(accountName, "com.google");
                    com.c.a.a_2.a().a(account, new String[0]).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CompletableSubscriber() {
                                @Override
                                public void onSubscribe(Subscription amsRequest) {
                                }

                                @Override
                                public void onError(Throwable error) {

                                }

                                @Override
                                public void onCompleted() {
                                    sendHandlerMessage(11);
                                }
                            });
                }
            } else {
                sendHandlerMessage(11);
            }
        } else {
            // Signed out, so only Facebook albums remain in the merged list.
            albums.clear();
            googleAlbums.clear();
            albums.addAll(facebookAlbums);
            albumListAdapter.notifyDataSetChanged();
        }
    }

    private void showAlbumList() {
        // loggedIn is refreshed from both flags first. With no signed-in platform, the list
        // container hides and the empty-state container shows instead.
        loggedIn = facebookLoggedIn || googleLoggedIn;
        albumListContainer.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        photoGridView.setVisibility(View.GONE);
        titleText.setText(getString(R.string.text_gallery_online));
        albumListView.setVisibility(View.VISIBLE);
        noOnlineContainer.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    /**
     * Facebook albums come first, then Google ones. This runs after each Facebook cover reply and
     * after each Google fetch, so it can run several times per load; each run starts from an empty
     * list, so nothing is duplicated.
     */
    private void combineAlbums() {
        albums.clear();
        albums.addAll(facebookAlbums);
        albums.addAll(googleAlbums);
        albumListAdapter.notifyDataSetChanged();
    }

    private void showAlbumPhotos() {
        // The grid is revealed with a zoom animation only while it is still hidden. Later calls,
        // one per Facebook photo URL, only redraw the grid and the pager.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (photoGridView.getVisibility() == View.GONE) {
            photoGridView.setVisibility(View.VISIBLE);
            photoGridView.startAnimation(zoomOutAnimation);
            albumListView.setVisibility(View.GONE);
        }
        photoGridAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadGoogleAlbums() {
        // Fetches Google albums, retrying up to five more times on error, and delivers the result
        // on the main thread. The reply is stored for code 12; a final error sends code 13.
        com.c.a.a_2.a().f().a().retry(5L).toSingle().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<com.c.a.a.i>() {
                    @Override
                    public void onSuccess(com.c.a.a.i response) {
                        googleAlbumsResponse = response;
                        sendHandlerMessage(12);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        sendHandlerMessage(13);
                    }
                });
    }

    /**
     * Shares the file written by cacheBitmapForSharing through a FileProvider content URI whose
     * authority is the package name. The read grant flag lets the receiving app open it. Runs on
     * code 10, after the cache file has been written.
     */
    private void shareImage() {
        File imagePath = new File(context.getCacheDir(), "images");
        File newFile = new File(imagePath, "image_cache.png");
        Uri uriPath = FileProvider.getUriForFile(context, context.getPackageName(), newFile);
        if (uriPath != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uriPath, context.getContentResolver().getType(uriPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriPath);
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));

        }
    }

    /**
     * Broadcasts a media scan request for the file, so the gallery picks it up.
     */
    private static void scanMediaFile(Context c, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        c.sendBroadcast(mediaScanIntent);
    }

    /**
     * Views must be bound before setClickListeners and setUpViews use them.
     */
    private void bindViews(View root) {
        connectIcon = root.findViewById(R.id.iv_connect);
        connectText = root.findViewById(R.id.ctv_connect);
        albumListContainer = root.findViewById(R.id.ll_list_online);
        noOnlineContainer = root.findViewById(R.id.ll_no_online);
        albumListView = root.findViewById(R.id.rv_online);
        photoGridView = root.findViewById(R.id.rv_photo_online);
        titleText = root.findViewById(R.id.tv_back_online);

        bottomBar = root.findViewById(R.id.ll_bot_photo_online);
        topCard = root.findViewById(R.id.cv_top_photo_online);
        backButton = root.findViewById(R.id.iv_back_photo_online);
        shareButton = root.findViewById(R.id.iv_share_photo_online);
        selectionCountText = root.findViewById(R.id.ctv_title_online);
        downloadButton = root.findViewById(R.id.iv_download_photo_online);
    }

    private void requestFacebookAlbumPage(String linkEdge) {
        // The next link from the Graph reply is requested as given, with no token added here; the
        // response goes back into parseFacebookAlbums.
        JsonObjectRequest albumRequest = new JsonObjectRequest(Request.Method.GET, linkEdge, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseFacebookAlbums(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A page that fails ends the list with the pages already in
                sendHandlerMessage(4);
            }
        });
        requestQueue.add(albumRequest);
    }

    /**
     * Reads data.url from a /picture reply made with redirect off and replaces the cover id stored
     * earlier with that URL, at the same album index. Code 6 is sent whether or not parsing
     * worked, so the list is redrawn either way.
     */
    private void fetchAlbumCoverUrl(String imageId, Bundle parameters, final int coverIndex) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), imageId, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject coverData = response.getJSONObject().getJSONObject("data");
                    String coverUrl = coverData.getString("url");
                    SocialAccount coverValue = facebookAlbums.get(coverIndex);
                    coverValue.setCover(coverUrl);
                    facebookAlbums.set(coverIndex, coverValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendHandlerMessage(6);
            }
        }).executeAsync();
    }

    /**
     * Photo pages work like album pages. Entries missing id or created_time are skipped, photos
     * are appended without a URL, following pages come through Volley, and the last page sends
     * code 7, which then fetches each photo's URL.
     */
    private void parseFacebookPhotos(JSONObject response) {
        JSONArray photoArray;
        JSONObject paging;
        try {
            paging = response.getJSONObject("paging");
            photoArray = response.getJSONArray("data");
            for (int i = 0; i < photoArray.length(); i++) {
                JSONObject photo = photoArray.getJSONObject(i);
                if (photo.isNull("id") || photo.isNull("created_time")) {
                    continue;
                }
                String photoId = photo.getString("id");
                String createdTime = photo.getString("created_time");
                OnlinePhoto onlinePhoto = new OnlinePhoto(photoId, createdTime);
                photos.add(onlinePhoto);
            }
            if (paging.isNull("next")) {
                sendHandlerMessage(7);
            } else {
                String nextLink = paging.getString("next");
                requestFacebookPhotoPage(nextLink);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestFacebookPhotoPage(String linkEdge) {
        JsonObjectRequest photoRequest = new JsonObjectRequest(Request.Method.GET, linkEdge, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseFacebookPhotos(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A page that fails ends the album with the photos already in
                sendHandlerMessage(7);
            }
        });
        requestQueue.add(photoRequest);
    }

    /**
     * Works like the cover lookup but for one photo: the URL is written into photos at index, and
     * code 8 redraws the grid even when parsing failed.
     */
    private void fetchPhotoUrl(String photoId, Bundle parameters, final int index) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), photoId, parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject photoData = response.getJSONObject().getJSONObject("data");
                    String photoUrl = photoData.getString("url");
                    OnlinePhoto photoValue = photos.get(index);
                    photoValue.setUrl(photoUrl);
                    photos.set(index, photoValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendHandlerMessage(8);
            }
        }).executeAsync();
    }

    private void setClickListeners() {
        connectIcon.setOnClickListener(this);
        connectText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Every internal step passes through here, so the handler cases run one at a time and in the
     * order they were sent.
     */
    private void sendHandlerMessage(int id) {
        Message message = new Message();
        message.what = id;
        handler.sendMessage(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_online, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with this fragment's request code and RESULT_OK carries the destination folder
        // in the path extra. A progress dialog starts at 0 of selectedCount, the counter is reset,
        // and each selected position is downloaded. Every other request code is passed to the
        // login dialog.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String destination = data.getStringExtra("path");
                saveProgressDialog = new CopyDialog(getActivity(), "0 of " + selectedCount);
                saveProgressDialog.show();
                completedDownloads = 0;
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i]) {
                        downloadPhoto(i, destination);
                    }
                }
            }
        } else {
            if (loginDialog != null) {
                loginDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // The queue is created before setUpViews, because the album page requests it receives can
        // start right after.
        requestQueue = Volley.newRequestQueue(context);
        bindViews(view);
        setClickListeners();
        setUpViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue ends further page requests once the view is gone.
        requestQueue.stop();
    }

    @Override
    public void onLoginEvent(String type, ConnectDialog.LoginProvider provider) {
        // When Google completes, the account name is saved if one is returned, the sign-out flag
        // is cleared and Google albums reload. Google logout sets the flag, which makes
        // refreshGoogleAlbums drop Google albums. Facebook success and logout both refresh from
        // the current token. The remaining event types only close the dialog.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        switch (provider) {
            case GOOGLE:
                switch (type) {
                    case "completed":
                        Account account = com.c.a.a_2.a().e();
                        if (account != null) {
                            Preferences.getInstance(context).putString(accountKey, account.name);
                        }
                        Preferences.getInstance(context).putBoolean(logoutGoogleKey, false);
                        refreshGoogleAlbums();
                        break;
                    case "subscribe":
                        break;
                    case "error":
                        break;
                    case "logout":
                        Preferences.getInstance(context).putBoolean(logoutGoogleKey, true);
                        refreshGoogleAlbums();
                        showAlbumList();
                        break;
                }
                break;
            case FACEBOOK:
                switch (type) {
                    case "success":
                        refreshFacebookAlbums();
                        break;
                    case "cancel":
                        break;
                    case "error":
                        break;
                    case "logout":
                        refreshFacebookAlbums();
                        showAlbumList();
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        // Back goes one step at a time. While the transition is not leaving, it exits with
        // animation; otherwise selection mode ends; otherwise the grid gives way to the album
        // list; otherwise the host activity's exitApp runs. The title and back buttons call this
        // too.
        if (!transitionAnimator.isLeaving()) {
            transitionAnimator.exit(true);
        } else if(selectionMode) {
            selectionMode = !photoGridAdapter.isSelectionMode();
            photoGridAdapter.setSelectionMode(selectionMode);
            photoGridAdapter.notifyDataSetChanged();
            titleText.setText(albumTitle);
            setSelectionMode(selectionMode);
        } else if (photoGridView.getVisibility() == View.VISIBLE) {
            photoGridView.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
            albumListView.startAnimation(zoomInAnimation);
            titleText.setText(getString(R.string.text_gallery_online));
        } else {
            ((MainActivity) context).exitApp();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onItemClick(int position) {
        // In selection mode a tap toggles the photo. Selecting gives it the next order number;
        // deselecting clears it and shifts every later number down by one. Selecting positions 4,
        // 1 and 7 gives them orders 1, 2 and 3; deselecting 1 then turns 7's order into 2, while 4
        // keeps 1. When the count drops to 0, selection mode ends. Outside selection mode, a tap
        // opens the pager at that photo.
        if (selectionMode) {
            selectedFlags[position] = !selectedFlags[position];
            if (selectedFlags[position]) {
                selectedCount++;
                selectionOrder[position] = selectedCount;
            } else {
                int lastIndex = selectionOrder[position];
                selectedCount--;
                selectionOrder[position] = 0;
                for (int i = 0; i < selectionOrder.length; i++) {
                    if (selectionOrder[i] > lastIndex) {
                        selectionOrder[i] = selectionOrder[i] - 1;
                    }
                }
            }
            if (selectedCount == 0) {
                selectionMode = !photoGridAdapter.isSelectionMode();
                photoGridAdapter.setSelectionMode(selectionMode);
                photoGridAdapter.notifyDataSetChanged();
                titleText.setText(albumTitle);
                setSelectionMode(selectionMode);
            } else {
                photoGridAdapter.setSelectedIndices(selectionOrder);
                photoGridAdapter.setFocusedPosition(position);
                photoGridAdapter.notifyDataSetChanged();
                selectionCountText.setText("" + selectedCount);
            }
        } else {
            pagerAdapter.setTransitionEnabled(true);
            transitionAnimator.enter(position, true);
            InterstitialAds.show(getResources().getString(R.string.app_id),getResources().getString(R.string.unit_id_full), context,2,4);
        }
    }

    @Override
    public void onAlbumClick(int position) {
        // The previous album's photos are cleared and both adapters are notified before any new
        // data arrives, so no old photo shows while the new ones load.
        photos.clear();
        photoGridAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        currentAlbum = albums.get(position);
        switch (currentAlbum.getPlatform()) {
            case FACEBOOK:
                albumTitle = currentAlbum.getTitle();
                titleText.setText(albumTitle);
                // An album with no photos skips the network and goes straight to showing the empty
                // grid, through code 8 for Facebook and code 17 for Google.
                if (currentAlbum.getCount() > 0) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    requestFacebook(currentAlbum.getId() + "/photos", 3);
                } else {
                    sendHandlerMessage(8);
                }
                break;
            case GOOGLE:
                try {
                    albumTitle = currentAlbum.getTitle();
                    titleText.setText(albumTitle);
                    if (currentAlbum.getCount() > 0) {
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        // The album id is parsed back into a long for this call; a non-numeric id
                        // throws, is caught below, and nothing further is shown.
                        com.c.a.a_2.a().a(Long.parseLong(currentAlbum.getId())).a().retry(5L).toSingle()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleSubscriber<com.c.a.a.b_2>() {
                                    @Override
                                    public void onSuccess(com.c.a.a.b_2 response) {
                                        googlePhotosResponse = response;
                                        sendHandlerMessage(15);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        sendHandlerMessage(16);
                                    }
                                });
                    } else {
                        sendHandlerMessage(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void saveSelectedPhotos() {
        // With at least one photo selected, opens AlbumActivity to choose a folder, and
        // onActivityResult continues the save.
        if (selectedCount > 0) {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press flips the adapter's selection state and starts fresh arrays sized to the
        // current photos. When entering selection mode, the pressed photo becomes the first
        // selected, with count 1 and order 1. The adapter then receives the state, the order array
        // and the focused position before it redraws.
        selectionMode = !photoGridAdapter.isSelectionMode();
        selectedFlags = new boolean[photos.size()]; // intialized as false
        selectionOrder = new int[photos.size()]; // intialized as 0
        if (selectionMode) {
            selectedCount = 1;
            selectionOrder[position] = selectedCount;
        } else {
            selectedCount = 0;
        }
        selectedFlags[position] = !selectedFlags[position];
        photoGridAdapter.setSelectionMode(selectionMode);
        photoGridAdapter.setSelectedIndices(selectionOrder);
        photoGridAdapter.setFocusedPosition(position);
        photoGridAdapter.notifyDataSetChanged();
        setSelectionMode(selectionMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_connect:
            case R.id.ctv_connect:
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
                break;
            case R.id.tv_back_online:
                onBackPressed();
                break;
            case R.id.iv_back_photo_online:
                onBackPressed();
                break;
            case R.id.iv_share_photo_online:
                // Share loads the current page's photo as a bitmap and writes it to the cache file
                // on a new thread; code 10 then closes the dialog and opens the chooser.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage("Please wait ...");
                    progressDialog.show();
                }
                Glide.with(context).load(photos.get(currentPage).getUrl())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                cacheBitmapForSharing(bitmap);
                                sendHandlerMessage(10);
                            }
                        }).start();
                    }
                });
                break;
            case R.id.iv_download_photo_online:
                // Download saves only the current page's photo, into Pictures under Google or
                // Facebook followed by the album title; code 9 closes the dialog and names that
                // folder.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage("Saving ...");
                    progressDialog.show();
                }
                Glide.with(context).load(photos.get(currentPage).getUrl())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String online = currentAlbum.getPlatform() == SocialAccount.Platform.GOOGLE ? "Google" : "Facebook";
                                saveBitmapToGallery(bitmap, online + "/" + albumTitle);
                                sendHandlerMessage(9);
                            }
                        }).start();
                    }
                });
                break;
        }
    }

    /**
     * The pager and its background are in the activity's layout and are looked up through the
     * activity, not this fragment's root view, so the host's layout must contain both ids.
     */
    private class PagerViews {
        final ViewPager pager;
        final View background;

        PagerViews(Activity activity) {
            pager = Views.find(activity, R.id.advanced_pager_photo_online);
            background = Views.find(activity, R.id.advanced_full_background_photo_online);
        }
    }
}
