/*
 * Supplies only a URL and a display name to BaseDataProvider, which performs the fetch. Both URLs
 * come from NativeHelper.
 */
package com.norrinix.seedvpn.Services.Repositories;

import android.content.Context;

import com.norrinix.seedvpn.Helpers.NativeHelper;

import providers.BaseDataProvider;

// Kind 0 reads from the Dropbox source, any other kind from the Github source.
public final class ProviderDataSource extends BaseDataProvider {
    public final int kind;

    public ProviderDataSource(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public final String getUrl(Context context) {
        // Every kind other than 0, not only 1, selects the Github URL. getName follows the same
        // split, so the name always matches the URL.
        switch (kind) {
            case 0:
                return NativeHelper.getDropboxUrl(context);
            default:
                return NativeHelper.getGithubUrl(context);
        }
    }

    @Override
    public final String getName() {
        switch (kind) {
            case 0:
                return "DropboxDataProvider";
            default:
                return "GithubDataProvider";
        }
    }
}
