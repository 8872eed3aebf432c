/*
 * Stand-in for the Google photo-albums client (a sign-in and photo service, not rebuilt): c()
 * asks the front activity for the platform's account chooser, a(requestCode, resultCode, data)
 * signs in with the chosen account, a((String) null) signs out; f() and a(albumId) read the
 * album and photo feeds as JSON from the address in the system property "google.photos.url"
 * (by default the service's own).
 */
package com.c.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.c.a.a.b_2;
import com.c.a.a.i;
import com.lifecycle.tracker.ActivityTracker;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Completable;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class a_2 {

    private static final int REQUEST_CHOOSE_ACCOUNT = 9001;
    private static final String ACCOUNT_TYPE = "com.google";
    private static final a_2 INSTANCE = new a_2();

    private Account account;

    /** A feed request: a() reads and parses it on subscription. */
    public static final class Request<T> {
        private final String path;
        private final Func1<JSONObject, T> parser;

        Request(String path, Func1<JSONObject, T> parser) {
            this.path = path;
            this.parser = parser;
        }

        public Observable<T> a() {
            return Observable.fromCallable(() -> parser.call(read(path))).subscribeOn(Schedulers.io());
        }
    }

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** Whether an account is signed in. */
    public boolean d() {
        return account != null;
    }

    /** The signed-in account, or null. */
    public Account e() {
        return account;
    }

    /** Starts sign-in: the account chooser, from the activity in front. */
    public void c() {
        ActivityTracker.getInstance().getCurrentActivity().startActivityForResult(
                AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, false, null, null, null, null),
                REQUEST_CHOOSE_ACCOUNT);
    }

    /** Signs in with the account chosen in the result, or fails when there is none. */
    public Completable a(int requestCode, int resultCode, Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (requestCode != REQUEST_CHOOSE_ACCOUNT || resultCode != Activity.RESULT_OK || name == null) {
            return Completable.error(new IllegalStateException("sign-in cancelled"));
        }
        account = new Account(name, ACCOUNT_TYPE);
        return Completable.complete();
    }

    /** Reconnects with a known account. */
    public Completable a(Account account, String[] scopes) {
        this.account = account;
        return Completable.complete();
    }

    /** Sets the account by name; null signs out. */
    public void a(String accountName) {
        account = accountName == null ? null : new Account(accountName, ACCOUNT_TYPE);
    }

    /** The user's albums. */
    public Request<i> f() {
        return new Request<>("", i::new);
    }

    /** The photos of one album. */
    public Request<b_2> a(long albumId) {
        return new Request<>("/albumid/" + albumId, b_2::new);
    }

    private static JSONObject read(String path) throws Exception {
        String base = System.getProperty("google.photos.url", "https://picasaweb.google.com/data/feed/api/user/default");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path + "?alt=json").openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
