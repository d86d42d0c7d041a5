/*
 * Stand-in for Google's App Indexing AppIndex (com.google.android.gms.appindexing), of which no
 * version is served in a form that builds here. The index is kept in this process: start adds the
 * viewed page, end removes it. API is a GoogleApiClient API whose client needs no Play services.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps App Indexing inside this process: API builds a client that reports a successful connection
 * without Google Play services, and AppIndexApi only records which actions are being viewed.
 */
public final class AppIndex {

    private static final Api.ClientKey<IndexClient> KEY = new Api.ClientKey<IndexClient>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
            new Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public IndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new IndexClient(looper);
                }
            }, KEY);

    public static final Indexer AppIndexApi = new Indexer();

    /** The pages being viewed now. */
    public static final class Indexer {
        private final List<Action> viewed = new ArrayList<Action>();

        /**
         * In this stub, start and end return nothing and only change the list. The library's
         * AppIndexApi returns a PendingResult and sends the action to Google Play services.
         */
        public synchronized void start(GoogleApiClient client, Action action) {
            viewed.add(action);
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            for (int i = 0; i < viewed.size(); i++) {
                Action each = viewed.get(i);
                if (each.title.equals(action.title) && String.valueOf(each.url).equals(String.valueOf(action.url))) {
                    viewed.remove(i);
                    return;
                }
            }
        }
    }

    /** A client that is connected as soon as it is asked to connect. */
    static final class IndexClient implements Api.Client {
        private final Looper looper;
        private boolean connected;

        IndexClient(Looper looper) {
            this.looper = looper;
        }

        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            new Handler(looper).post(new Runnable() {
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }

        public void disconnect() { connected = false; }
        public boolean isConnected() { return connected; }
        public boolean isConnecting() { return false; }
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        public boolean requiresSignIn() { return false; }
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        public boolean requiresAccount() { return false; }
        public boolean requiresGooglePlayServices() { return false; }
        public boolean providesSignIn() { return false; }
        public Intent getSignInIntent() { return null; }
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        public IBinder getServiceBrokerBinder() { return null; }
        public Feature[] getRequiredFeatures() { return new Feature[0]; }
        public String getEndpointPackageName() { return "com.cx.ongo"; }
        public int getMinApkVersion() { return 0; }
        public Feature[] getAvailableFeatures() { return new Feature[0]; }
    }
}
