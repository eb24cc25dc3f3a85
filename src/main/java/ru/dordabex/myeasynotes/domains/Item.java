/*
 * Mutable holder for one checklist entry: its own id, the id of the note it belongs to, its text
 * and its done flag, each behind an unchecked getter and setter.
 */
package ru.dordabex.myeasynotes.domains;

/**
 * One checklist item. isDone is 0 or 1.
 */
public class Item {

    private long id;
    private long noteId;
    private String name;
    private int isDone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }
}
