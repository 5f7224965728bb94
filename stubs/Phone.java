// Stand-in for the phone's launcher: starts MainActivity as `adb shell am start -e key value` does.
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.lordenor.contactmon.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    public static MainActivity start(String key, String value, boolean allow) throws Exception {
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        Intent intent = new Intent().putExtra(key, value);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        var request = shadowOf(activity).getLastRequestedPermission();
        int answer = allow ? 0 : -1;
        // Answers for both requested permissions at once, with 0 for granted and -1 for denied; on
        // a phone the user answers a dialog instead.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String phonebook() {
        String lines = "";
        try (Cursor cursor = ContactsStub.db.rawQuery("SELECT group_concat(data1, ', ') FROM"
                + " (SELECT * FROM data ORDER BY raw_contact_id, mimetype) GROUP BY raw_contact_id", null)) {
            while (cursor.moveToNext()) lines += cursor.getString(0) + "\n";
        }
        return lines;
    }

    @Test
    public void launch() throws Exception {
        String key = System.getProperty("add") != null ? "add" : System.getProperty("delete") != null ? "delete" : "delete-all";
        MainActivity activity = start(key, System.getProperty(key), System.getProperty("deny") == null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Finished: " + activity.isFinishing());
        System.out.print(phonebook());
    }
}
