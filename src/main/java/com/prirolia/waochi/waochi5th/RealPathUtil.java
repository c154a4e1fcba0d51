/*
 * Resolves a content or document URI to a filesystem path by reading the MediaStore DATA column.
 * getRealPath picks the lookup by platform level, and neither lookup keeps any state. A caller can
 * get back null when the direct query finds no row, or the empty string when a document ID has no
 * usable "type:id" form or matches no row.
 */
package com.prirolia.waochi.waochi5th;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

class RealPathUtil {
	public static String getRealPath(Context context, Uri fileUri) {
		String realPath;
		// Levels 11 to 18 query the URI directly for its DATA column; level 19 and later, whose
		// picker gives document URIs, use the document-ID lookup.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			realPath = getRealPathFromURI_API11to18(context, fileUri);
		} else {
			realPath = getRealPathFromURI_API19(context, fileUri);
		}

		return realPath;
	}

	public static String getRealPathFromURI_API11to18(Context context,
	                                                  Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		String result = null;

		CursorLoader cursorLoader = new CursorLoader(
				context,
				contentUri, proj, null, null, null);
		// loadInBackground runs the query on the calling thread and blocks until the cursor is
		// ready.
		Cursor cursor = cursorLoader.loadInBackground();

		if (cursor != null) {
			// Throws IllegalArgumentException if the provider's cursor has no DATA column.
			int column_index =
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read; an empty cursor leaves the result null.
			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		return result;
	}

	public static String getRealPathFromURI_API19(Context context, Uri uri){
		String filePath = "";
		MainActivity.LogD("uri" + uri.getPath());

		if (DocumentsContract.isDocumentUri(context, uri)) {
			String wholeID = DocumentsContract.getDocumentId(uri);

			MainActivity.LogD("wholeID" + wholeID);

			// Split at colon, use second item in the array
			String[] ids = wholeID.split(":");
			String id;
			// For example "image:42" splits to ["image", "42"] and gives id "42". "image:" splits
			// to ["image"] because trailing empty parts are dropped, and that case returns the
			// empty string.
			if (ids.length == 2){
				id = ids[1];
			} else {
				return filePath;
			}

			String[] column = {MediaStore.Images.Media.DATA};

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";

			// Only the external images collection is searched, so an ID from another collection
			// finds no row and the empty string is returned.
			Cursor cursor = context.getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							column, sel, new String[]{ id }, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			// A plain content or file URI gives back its path component as it is, which can be
			// null.
			filePath = uri.getPath();
		}
		return filePath;
	}

}
