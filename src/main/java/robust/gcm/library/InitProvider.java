/*
 * A content provider used only for its creation hook. Android creates providers before the
 * application's onCreate, so this stores the context in App.context early. Every data operation
 * here returns null or zero and exposes nothing.
 */
package robust.gcm.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import unnamed.App;
import unnamed.AppLogger;

public class InitProvider extends ContentProvider {
  @Override public boolean onCreate() {
    AppLogger.log("onCreate");
    // Shared static context that other code relies on, such as IpInfoModel's resource lookup.
    App.context = getContext();
    return false;
  }

  @Nullable @Override public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Nullable @Override public String getType(Uri uri) {
    return null;
  }

  @Nullable @Override public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }
}
