/*
 * Holds a contact's id, name and phone numbers. The list is stored as passed and exposed, so
 * callers share and can change its contents.
 */
package com.lordenor.contactmon.concretes;

import java.util.ArrayList;

// A classe que representa um contato.
public class Contact {
    private final String id;
    public final String fullName;
    public final ArrayList<String> phoneNumbers;

    public Contact(String id, String fullName, ArrayList<String> phoneNumbers) {
        this.id = id;
        this.fullName = fullName;
        this.phoneNumbers = phoneNumbers;
    }

    public String getId() {
        return this.id;
    }
}
