/*
 * Keeps a static handle to the running application and edits the device contacts through the
 * content resolver. Adding a contact sends one batch that inserts an empty raw contact, then a
 * name row and a mobile-phone row tied to it. Deleting by number first reads every data row,
 * groups the rows by raw contact, and removes each raw contact whose numbers hold the given one.
 * Every operation catches any exception and only logs it, so callers cannot tell whether it
 * succeeded.
 */
package com.lordenor.contactmon;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.lordenor.contactmon.concretes.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {
    /**
     * Null until onCreate has run; getInstance returns whatever this holds at the time.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addContact(String fullName, String gsmNo) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Must stay at index 0, because insertData back-references the result of operation 0 to
        // get the new raw contact ID.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        operations.add(insertData(StructuredName.CONTENT_ITEM_TYPE, fullName).build());
        operations.add(insertData(Phone.CONTENT_ITEM_TYPE, gsmNo).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            Log.e("Debug", "The contact could not be added.", e);
        }
    }

    public void deleteContactByPhone(String gsmNo) {
        try {
            for (Contact contact : readContacts()) {
                // Both sides are trimmed, the input here and stored numbers in readContacts, so "
                // 5550100" matches "5550100", but a differently written number such as "555-0100"
                // does not.
                if (contact.phoneNumbers.contains(gsmNo.trim())) {
                    getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + " = ?", new String[]{contact.getId()});
                }
            }
        } catch (Exception e) {
            Log.e("Debug", "The contact could not be deleted.", e);
        }
    }

    public void deleteAllContacts() {
        try {
            // With no selection, every raw contact row is deleted.
            getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
        } catch (Exception e) {
            Log.e("Debug", "The phonebook could not be deleted.", e);
        }
    }

    private ContentProviderOperation.Builder insertData(String mimeType, String value) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType).withValue(Data.DATA1, value);
    }

    private ArrayList<Contact> readContacts() {
        HashMap<String, String> names = new HashMap<>();
        HashMap<String, ArrayList<String>> numbers = new HashMap<>();
        String[] columns = {Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1};
        try (Cursor cursor = getContentResolver().query(Data.CONTENT_URI, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Every raw contact with any data row gets an entry. One with only a name becomes
                // a Contact with an empty number list, and one without a name row gets a null
                // name.
                numbers.putIfAbsent(id, new ArrayList<>());
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
                    numbers.get(id).add(cursor.getString(2).trim());
                } else if (StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
                    names.put(id, cursor.getString(2));
                }
            }
        }
        ArrayList<Contact> contacts = new ArrayList<>();
        numbers.forEach((id, phoneNumbers) -> contacts.add(new Contact(id, names.get(id), phoneNumbers)));
        return contacts;
    }
}
