/*
 * Holds one notification's id, title, message, date text, read flag and target fields; only open
 * can be changed after creation.
 */
package com.brarazo.data.model;

/**
 * Push notification; open is 0 while unread. object names the screen a tap opens.
 */
public class Notification {
    private int id;
    private String title;
    private String message;
    /**
     * created_date stays as text; nothing here parses it.
     */
    private String created_date;
    private int open;
    private String object;
    /**
     * object_id is kept as a String, so a numeric target id needs parsing by whoever reads it.
     */
    private String object_id;
    private String object_name;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_date() {
        return created_date;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getObject() {
        return object;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_name() {
        return object_name;
    }
}
