/*
 * Robolectric tests that launch MainActivity through Phone.start with one intent extra and a
 * granted or refused permission answer. Each then checks the latest toast, whether the activity is
 * finishing, and the stub phonebook's text. The database file is removed before each test, so
 * every test starts from an empty phonebook.
 */
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import com.lordenor.contactmon.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void emptyPhonebook() {
        new File("target/phonebook.db").delete();
    }

    /**
     * Launches one activity per text, in order, and returns only the last one; with no texts it
     * returns null.
     */
    private MainActivity add(String... texts) throws Exception {
        MainActivity activity = null;
        for (String text : texts) activity = Phone.start("add", text, true);
        return activity;
    }

    @Test
    public void asksForContactPermissions() throws Exception {
        // The cast makes the varargs a one-element array holding null, so the activity is started
        // once with a null extra.
        var request = shadowOf(add((String) null)).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(READ_CONTACTS, WRITE_CONTACTS), List.of(request.requestedPermissions));
    }

    @Test
    public void allowedShowsMainScreenAddsAndCloses() throws Exception {
        // Only the third launch appears in the expected phonebook, so a name without a colon, or
        // with nothing after it, must add no contact.
        MainActivity activity = add("Jane Roe", "Jane Roe:", "Jane Roe:5550100");
        assertNotNull(shadowOf(activity).getContentView());
        assertEquals("Jane Roe, 5550100\n", Phone.phonebook());
        assertEquals("Adding Jane Roe: 5550100", getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedDoesNothing() throws Exception {
        MainActivity activity = Phone.start("add", "Jane Roe:5550100", false);
        assertEquals("Permission denied to read your External storage", getTextOfLatestToast());
        assertNull(shadowOf(activity).getContentView());
        assertEquals("", Phone.phonebook());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletesEveryContactOfNumber() throws Exception {
        add("Jane Roe:5550100", "Jane Doe:5550100", "Ann Lee:5550102");
        Phone.start("delete", "5550100", true);
        assertEquals("Deleting 5550100", getTextOfLatestToast());
        assertEquals("Ann Lee, 5550102\n", Phone.phonebook());
    }

    @Test
    public void deletesEachNumberOfList() throws Exception {
        add("Jane Roe:5550100", "John Roe:5550101", "Ann Lee:5550102");
        Phone.start("delete", "5550100, 5550101", true);
        // The expected toast has two spaces after the comma, one more than the extra holds.
        assertEquals("Deleting 5550100,  5550101", getTextOfLatestToast());
        assertEquals("Ann Lee, 5550102\n", Phone.phonebook());
    }

    @Test
    public void deletesAll() throws Exception {
        add("Jane Roe:5550100");
        Phone.start("delete-all", "true", true);
        assertEquals("Deleting the phonebook", getTextOfLatestToast());
        assertEquals("", Phone.phonebook());
    }
}
