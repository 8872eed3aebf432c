/*
 * Tests the online page against a local HTTP server that answers the Facebook Graph and Google
 * photos calls, with base URLs passed in through system properties. serve fills replies with JSON
 * keyed by request path, and every request path is logged in hits so tests can check which images
 * were fetched. Sign-in goes through ConnectDialog plus an account chooser result handed back by
 * chooseAccount; waitFor then polls until background loads have posted their rows. The tests cover
 * album listing across pages, opening an album, copying selected photos, the viewer's download and
 * share, sign-out, and a next page that fails.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.adapter.OnlinePhotoAdapter;
import com.belnovex.iphonephotoalbum.dialog.ConnectDialog;
import com.belnovex.iphonephotoalbum.testutil.Touch;
import com.facebook.CallbackManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineAlbumFragmentTest {
    /**
     * Started by serve and stopped after each test; stays null in tests that never call serve.
     */
    private HttpServer server;
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it
     * inside waitFor.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Maps a request path to its reply; tests may change entries after serve, since the handler
     * looks each path up per request.
     */
    private final Map<String, String> replies = new HashMap<>();

    /** Serves a Facebook account (album Trip, then Home on a second page) and a Google album. */
    private void serve() throws Exception {
        // Replies use single-quoted keys and strings, which strict JSON does not allow; BASE is
        // replaced with the server's address when the reply is sent.
        replies.put("/fb/me", "{id:'u1'}");
        // paging.next points at a second albums page, so Home is listed only if that link is
        // followed.
        replies.put("/fb/u1/albums", "{data:[{id:'a1',name:'Trip',created_time:'t'}],paging:{next:'BASE/fb/u1/more'}}");
        replies.put("/fb/u1/more", "{data:[{id:'a2',name:'Home',created_time:'t'}],paging:{}}");
        replies.put("/fb/a1", "{count:2,cover_photo:{id:'p1'}}");
        replies.put("/fb/a2", "{count:1,cover_photo:{id:'p3'}}");
        replies.put("/fb/a1/photos", "{data:[{id:'p1',created_time:'t'},{id:'p2',created_time:'t'}],paging:{}}");
        replies.put("/g", "{entry:[{id:5,title:'Beach',timestamp:1500000000123,numphotos:1,media:[{url:'BASE/img/g1'}]}]}");
        // One 8x8 PNG is the body of every /img/ request, so covers and photos decode to real
        // bitmaps.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.add(path);
            // A /picture request gets an image URL named by its third split segment:
            // "/fb/p1/picture" splits into "", "fb", "p1", "picture", giving BASE/img/p1.
            String json = path.endsWith("/picture") ? "{data:{url:'BASE/img/" + path.split("/")[2] + "'}}" : replies.get(path);
            // Unknown paths get a 404 with length -1 and no body; /img/ paths are always served.
            if (json == null && !path.startsWith("/img/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Content length is sent in the headers before the body is written.
            byte[] body = path.startsWith("/img/") ? png.toByteArray() : json.replace("BASE", base).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set after the server has started, so the app's first call reaches a listening socket.
        System.setProperty("facebook.graph.url", base + "/fb");
        System.setProperty("google.photos.url", base + "/g");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared after each test, together with stopping the server.
        System.clearProperty("facebook.graph.url");
        System.clearProperty("google.photos.url");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of a 30 ms sleep plus 100 ms of looper time; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** Hands the account chooser's result back to the activity that asked for it. */
    private static void chooseAccount(ShadowActivity activity, String name) {
        // Answers the next activity started for result with an account name extra, as the
        // chooser's reply.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
    }

    /**
     * Reads each visible row as title, a bar, the count text and a semicolon, e.g. "Trip|2
     * Pictures;".
     */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.ctv_title_online)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.ctv_display_online)).getText()).append(';');
        }
        return rows.toString();
    }

    /** Starts the app on the Online page; its view. */
    private static View onlinePage(MainActivity activity) {
        // 1600 ms of looper time runs past the flash screen before the tab is selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Tab index 2 is the online page.
        activity.getHomeFragment().getTabLayout().getTabAt(2).select();
        return activity.getHomeFragment().getPagerAdapter().getOnlineFragment().getView();
    }

    @Test
    public void signInListsAlbumsOpensSavesSharesAndSignsOut() throws Exception {
        serve();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View root = onlinePage(activity);
        final RecyclerView list = root.findViewById(R.id.rv_online);

        root.findViewById(R.id.ctv_connect).performClick();
        // Kept in a variable: later taps on iv_connect reopen this same dialog, and its buttons
        // are clicked through it.
        Dialog connect = ShadowDialog.getLatestDialog();
        connect.findViewById(R.id.login_button).performClick();
        chooseAccount(shadow, "me@facebook");
        // Home appears only after the second albums page is read; counts come from /fb/a1 and
        // /fb/a2, with "Picture" singular for a count of one.
        waitFor(() -> rows(list).equals("Trip|2 Pictures;Home|1 Picture;"));
        root.findViewById(R.id.iv_connect).performClick();
        connect.findViewById(R.id.ll_connect_google).performClick();
        chooseAccount(shadow, "me@gmail.com");
        // Google's album is appended after Facebook's, and all three covers were fetched: p1 and
        // p3 through /picture, g1 from the feed's media url.
        waitFor(() -> rows(list).equals("Trip|2 Pictures;Home|1 Picture;Beach|1 Picture;")
                && hits.containsAll(Arrays.asList("/img/p1", "/img/p3", "/img/g1")));

        list.getChildAt(0).performClick();
        final RecyclerView grid = root.findViewById(R.id.rv_photo_online);
        // Trip has two photos; both cells must also hold their image before selection starts.
        waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo_online)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_photo_online)).getDrawable() != null);

        // Two selected photos go into the picked folder with "n of m" progress.
        grid.getChildAt(0).performLongClick();
        // The long click has turned selection on, so this tap adds the second photo instead of
        // opening it.
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_download).performClick();
        // The test does not create Picked, yet both files are found in it afterwards.
        File picked = new File(activity.getExternalFilesDir(null), "Picked");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", picked.getPath()));
        final Dialog copy = ShadowDialog.getLatestDialog();
        waitFor(() -> !copy.isShowing());
        assertEquals("2 of 2", ((TextView) copy.findViewById(R.id.tv_copy)).getText().toString());
        // Saved names are IMG_ followed by the photo id and .jpg.
        assertTrue(new File(picked, "IMG_p1.jpg").exists() && new File(picked, "IMG_p2.jpg").exists());

        // The viewer opens on a tap; download and share, tapped by a finger above the photo, act on it.
        grid.getChildAt(1).performClick();
        // 500 ms of looper time lets the viewer open on index 1, the tapped photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewPager pager = activity.findViewById(R.id.advanced_pager_photo_online);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The downloaded photo is saved under external storage in Pictures/Facebook, in a folder
        // named after the album, Trip.
        Touch.tap(root.findViewById(R.id.iv_download_photo_online));
        final File facebook = new File(Environment.getExternalStorageDirectory(), "Pictures/Facebook/Trip");
        waitFor(() -> facebook.list() != null && facebook.list().length == 1);
        // Clearing recorded starts makes peekNextStartedActivity see only what share starts.
        shadow.clearNextStartedActivities();
        Touch.tap(root.findViewById(R.id.iv_share_photo_online));
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        // Share starts a chooser whose wrapped ACTION_SEND carries a content URI to a cached PNG,
        // not the server's URL.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.belnovex.iphonephotoalbum/images/image_cache.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Signing out of Facebook leaves Google's album.
        root.findViewById(R.id.iv_connect).performClick();
        // With Facebook signed in, the same button signs out, leaving only Google's album.
        connect.findViewById(R.id.login_button).performClick();
        waitFor(() -> rows(list).equals("Beach|1 Picture;"));
    }

    @Test
    public void aNextPageThatFailsEndsTheListWithThePagesIn() throws Exception {
        serve();
        // With the second albums page gone the server answers 404, and the list must still hold
        // Trip without Home.
        replies.remove("/fb/u1/more");
        // The photos page links to a path with no reply, so loading the second photos page fails.
        replies.put("/fb/a1/photos", "{data:[{id:'p1',created_time:'t'}],paging:{next:'BASE/fb/a1/gone'}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = onlinePage(activity);
        final RecyclerView list = root.findViewById(R.id.rv_online);
        root.findViewById(R.id.ctv_connect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_button).performClick();
        chooseAccount(shadowOf(activity), "me@facebook");
        // Facebook's albums come first, whether or not Google is still signed in from before.
        waitFor(() -> rows(list).startsWith("Trip|2 Pictures;") && !rows(list).contains("Home"));

        list.getChildAt(0).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        final RecyclerView grid = root.findViewById(R.id.rv_photo_online);
        // The loading dialog closes and the grid keeps the one photo from the first page.
        waitFor(() -> !loading.isShowing() && grid.getChildCount() == 1);
        root.findViewById(R.id.iv_connect).performClick();
        // Signing out at the end leaves Facebook signed out for the tests that follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_button).performClick();
    }

    @Test
    public void connectDialogReportsASignOutOnceAndSelectionFitsLaterPhotos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ConnectDialog dialog = new ConnectDialog(activity);
        // Records only the event name; provider is ignored.
        dialog.setListener((event, provider) -> events.add(event));
        dialog.show();
        // Passing the result straight to onActivityResult with the login request code signs in
        // without any chooser.
        dialog.onActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@facebook"));
        dialog.findViewById(R.id.login_button).performClick();
        waitFor(() -> events.contains("logout"));
        // After logout is seen, a further 300 ms sleep and idle give a second report time to
        // arrive; the list must still hold one success and one logout.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "logout"), events);
        dialog.dismiss();

        // Photos that come after the adapter is made, then selection turned on by the setter
        ArrayList<OnlinePhoto> photos = new ArrayList<>();
        OnlinePhotoAdapter adapter = new OnlinePhotoAdapter(activity, photos);
        // Added after the adapter is built, so position 0 binds only if the adapter reads the list
        // it was given.
        photos.add(new OnlinePhoto("p1", "t"));
        // Selection is switched on by the setter after construction; the bound cell must then show
        // its check overlay.
        adapter.setSelectionMode(true);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rl_check).getVisibility());
    }
}
