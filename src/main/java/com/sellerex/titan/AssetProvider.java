/*
 * Read-only ContentProvider that maps a content URI's path onto a file in the app's assets. It
 * only opens files and reports a type; query, insert, delete and update all throw
 * UnsupportedOperationException.
 */
package com.sellerex.titan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files of the app's assets read-only, e.g. notification sounds
 * (content://<package>.assetprovider/sfx/hit.ogg).
 */
public class AssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; there is nothing to initialise.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Drops the leading slash of the path, so /sfx/hit.ogg opens asset sfx/hit.ogg. openFd
            // fails on compressed assets, and that failure surfaces below as
            // FileNotFoundException.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Wraps the IOException as FileNotFoundException, the only checked exception this
            // method may throw, carrying the full URI.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same type, whatever the file's extension.
        return "audio/ogg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
