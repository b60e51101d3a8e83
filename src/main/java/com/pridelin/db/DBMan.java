package com.pridelin.db;

import java.util.List;

public class DBMan {

    /**
     * Uses the ORM methods of Contact to store data
     */
    /**
     * @desc method that Calls Contact.save() to add the item to database
     * @param name
     * @param no
     * @param isBlocked
     * @return Long
     * @see Contact
     */
    public Long addContact(String name, String no, boolean isBlocked)
    {
        // The blocked flag is set before save so the new row is stored with it in one write.
        Contact c = new Contact(name, no);
        c.isBlocked = isBlocked;
        return  c.save();
    }

    /**
     * @desc Marks the id passed as blocked sets the field isBlocked=val
     * @param id
     * @param val
     * @see Contact
     */
    public void setBlocked(Long id, boolean val)
    {
        // Loads the stored row, changes only its blocked flag, then saves it back under the same
        // id.
        Contact c = Contact.findById(Contact.class,id);
        c.isBlocked=val;
        c.save();
    }

    /**
     * @desc Delete a Contact from database
     * @param id
     * @see Contact
     * @return None
     */
    public void deleteContact(Long id)
    {
        Contact c = Contact.findById(Contact.class,id);
        c.delete();
    }

    /**
     * @desc List all contacts
     * @return List<Contact>
     */
    public List<Contact> listContacts()
    {
        return Contact.listAll(Contact.class);
    }

    /**
     * @desc Delete all Contacts
     * @param None
     * @see Contact
     * @return None
     */
    public void deleteContacts(){
        Contact.deleteAll(Contact.class);
    }

    /**
     * @desc returns the list of blocked numbers
     * @return List<Contact>
     * @see Contact
     */
    public List<Contact> getBlocked(){
        // Sugar stores booleans as 1 and 0.
        return Contact.find(Contact.class,
                "isBlocked = ?", "1");
    }
}
