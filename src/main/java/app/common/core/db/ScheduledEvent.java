/*
 * A plain holder with public mutable fields, one for each column of the receiver table, and no
 * behaviour.
 */
package app.common.core.db;

/**
 * One row of the receiver table: a scheduled event such as a fake call.
 */
public class ScheduledEvent {

    public int id;
    public String type, title, content, detail;
    public int status;
    public String name, number, photo, dateTime;
}
