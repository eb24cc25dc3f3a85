/*
 * Mutable holder for one folder: its id, its name and how many notes it holds, each read and set
 * through an unchecked getter and setter.
 */
package ru.dordabex.myeasynotes.domains;

/**
 * A folder with the number of its notes.
 */
public class Category {

    private long id;
    private String catName;
    private int notesCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }
}
