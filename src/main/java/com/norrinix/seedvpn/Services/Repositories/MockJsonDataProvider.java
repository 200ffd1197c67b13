/*
 * Reads an app asset as UTF-8 text and passes it to RepositoryManager.parseServerData. It reports
 * the parsed data, or a failure, to the fetch listener on the calling thread.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;

import sources.FetchListener;

import java.io.IOException;
import java.io.InputStream;

import models.ServerData;

import providers.DataProvider;

import sources.FetchSource;

// Serves the server data bundled in the "mockJson" asset.
public final class MockJsonDataProvider implements DataProvider, FetchSource {
    public final Context context;

    public MockJsonDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void fetch(FetchListener listener) {
        String json;
        try {
            InputStream open = context.getAssets().open("mockJson");
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A null json makes Gson return null, so parseServerData returns null and the listener
            // receives onFailure.
            json = null;
        }
        ServerData data = RepositoryManager.parseServerData(context, json);
        if (data != null) {
            listener.onSuccess(data);
        } else {
            listener.onFailure();
        }
    }
}
