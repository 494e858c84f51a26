/*
 * Looks up a contact's display name for a phone number through the contacts PhoneLookup provider.
 */
package phone.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactNameResolver {
    public static String resolveName(Context context, String phoneNumber) {
        // An empty or null number returns an empty string without running a query.
        if (TextUtils.isEmpty(phoneNumber)) return "";
        // 查询的字段
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // The number itself is the fallback, so callers get it back when no contact matches or the
        // query throws.
        String contactName = phoneNumber;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return contactName;
    }
}
