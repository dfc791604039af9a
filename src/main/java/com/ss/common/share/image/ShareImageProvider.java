/*
 * Serves the cached share image read-only to other apps through a content URI. ImageShareBuilder
 * writes the file and sends the URI built here.
 */
package com.ss.common.share.image;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the image being shared to the app that the user shares it with.
 */
public class ShareImageProvider extends ContentProvider {
    static final String FILE_NAME = "share.png";

    static Uri uri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".share/" + FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI and the mode are ignored: every request opens the one cache file read-only, and
        // opening throws FileNotFoundException before any image has been written.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), FILE_NAME), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query, insert, delete and update do nothing here, so the image can be reached only
        // through openFile.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
