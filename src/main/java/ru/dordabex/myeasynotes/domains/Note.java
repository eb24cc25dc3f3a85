/*
 * Mutable holder for one note row: the note and folder ids, title, body, date string, list flag
 * and folder name, each behind an unchecked getter and setter. ItemsList extends it with checklist
 * items, so any code taking a Note also takes a checklist.
 */
package ru.dordabex.myeasynotes.domains;

/**
 * One note row. isList is 0 for a plain note and 1 for a checklist.
 */
public class Note {

    private long id;
    private long catId;
    private String title;
    private String noteText;
    private String date;
    private int isList;
    /**
     * Nothing here keeps this name in step with catId; each setter changes its own field alone.
     */
    private String categoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsList() {
        return isList;
    }

    public void setIsList(int isList) {
        this.isList = isList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
