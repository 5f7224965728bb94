/*
 * Asks for contact read and write permissions at launch; once the first requested permission is
 * granted, it shows the layout and runs one command taken from the launching intent's extras. The
 * "add", "delete" and "delete-all" extras are checked in that order. parseCommand turns the
 * command text into calls on the shared MyApplication instance and shows a toast. silentExit then
 * closes the task about a second later from a background thread.
 */
package com.lordenor.contactmon;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    public enum CommandType {
        Add,
        Delete,
        DeleteAll
    }

    /**
     * Null text returns before silentExit, so the activity stays open. Every other path ends in
     * silentExit, including text that matches no branch.
     */
    public void parseCommand(CommandType commandType, String text) {
        if (text == null) {
            return;
        }

        MyApplication app = MyApplication.getInstance();
        switch (commandType) {
            case Add: {
                // Add expects "name:number". For example, "Ann:555" gives name "Ann" and number
                // "555". "Ann:" splits to one part and is ignored, and "Ann:555:9" drops
                // everything after the second colon.
                if (text.trim().length() > 0 && text.contains(":") && text.split(":").length > 1) {
                    String fullName = text.split(":")[0];
                    String gsmNo = text.split(":")[1];

                    app.addContact(fullName, gsmNo);
                    Toast.makeText(this, getString(R.string.adding_user_toast_text, fullName, gsmNo), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case Delete: {
                String gsmNo = text.trim();
                if (gsmNo.length() > 0) {
                    if (!gsmNo.contains(",")) {
                        app.deleteContactByPhone(gsmNo);
                        Toast.makeText(this, getString(R.string.deleting_number, gsmNo), Toast.LENGTH_SHORT).show();
                    } else {
                        // Pieces are not trimmed one by one: "555, 666" yields "555" and " 666".
                        ArrayList<String> gsmNumbers = new ArrayList<>(Arrays.asList(gsmNo.split(",")));
                        // This can be zero. For example, ",," passes the contains check, but split
                        // drops trailing empty strings and returns an empty array.
                        if (gsmNumbers.size() > 0) {
                            Toast.makeText(this, getString(R.string.deleting_numbers, TextUtils.join(", ", gsmNumbers.toArray())), Toast.LENGTH_LONG).show();
                            gsmNumbers.forEach(app::deleteContactByPhone);
                        }
                    }
                }

                break;
            }
            // The text's content is not read, so any non-null value wipes the phonebook.
            case DeleteAll: {
                Toast.makeText(this, R.string.deleting_phonebook, Toast.LENGTH_SHORT).show();
                app.deleteAllContacts();
                break;
            }
            default:
                break;
        }

        silentExit();
    }

    /**
     * The one-second wait runs on a new thread, not the UI thread. An interrupt skips
     * finishAndRemoveTask.
     */
    public void silentExit() {
        Runnable runnableCode = () -> {
            try {
                Thread.sleep(1000);
                finishAndRemoveTask();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
        new Thread(runnableCode).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result, READ_CONTACTS, is checked. On refusal no layout is set and no
            // command runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("Debug", "Contact management permissions are given.");
                continueBuildingLayout();
            } else {
                Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void continueBuildingLayout() {
        setContentView(R.layout.activity_main);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String add = bundle.getString("add");
            String delete = bundle.getString("delete");
            String deleteAll = bundle.getString("delete-all");

            // The else-if chain means only one command runs per launch, even if several extras are
            // present.
            if (add != null) {
                parseCommand(MainActivity.CommandType.Add, add);
            } else if (delete != null) {
                parseCommand(MainActivity.CommandType.Delete, delete);
            } else if (deleteAll != null) {
                parseCommand(MainActivity.CommandType.DeleteAll, deleteAll);
            }
        }
    }
}
