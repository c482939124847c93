/*
 * Stand-in for the system's external-storage documents provider (authority
 * com.android.externalstorage.documents), which the host lacks: it serves the emulated storage
 * folder as the "primary" root, with document ids "primary:<path below the root>", so the folder
 * grant of PermissionActivity and the tree scans of JFIle12Utils work through DocumentFile. It
 * answers the documents protocol on tree URIs (a document, its children, open, delete) as a plain
 * ContentProvider, since the host's resolver calls the query form DocumentsProvider refuses. The
 * host (the start runner, the tests) registers it; the app's manifest does not name it.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY = "primary:";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) throws FileNotFoundException {
        if (documentId == null || !documentId.startsWith(PRIMARY)) {
            throw new FileNotFoundException(documentId);
        }
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(PRIMARY.length()));
    }

    private static String documentId(Uri uri) {
        return uri.getPathSegments().size() >= 4 ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
    }

    private static Object column(File file, String column) {
        String root = Environment.getExternalStorageDirectory().getPath();
        switch (column) {
            case Document.COLUMN_DOCUMENT_ID:
                return PRIMARY + file.getPath().substring(Math.min(file.getPath().length(), root.length() + 1));
            case Document.COLUMN_DISPLAY_NAME:
                return file.getName();
            case Document.COLUMN_MIME_TYPE:
                if (file.isDirectory()) {
                    return Document.MIME_TYPE_DIR;
                }
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                return type == null ? "application/octet-stream" : type;
            case Document.COLUMN_SIZE:
                return file.length();
            case Document.COLUMN_LAST_MODIFIED:
                return file.lastModified();
            case Document.COLUMN_FLAGS:
                return Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            File target = file(documentId(uri));
            File[] rows = "children".equals(uri.getLastPathSegment()) ? target.listFiles() : new File[]{target};
            if (rows == null || !target.exists()) {
                return cursor;
            }
            for (File row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = column(row, columns[i]);
                }
                cursor.addRow(values);
            }
        } catch (FileNotFoundException e) {
            // an id outside the root lists nothing
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method) && extras != null) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            try {
                file(documentId(uri)).delete();
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        try {
            return (String) column(file(documentId(uri)), Document.COLUMN_MIME_TYPE);
        } catch (FileNotFoundException e) {
            return null;
        }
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
