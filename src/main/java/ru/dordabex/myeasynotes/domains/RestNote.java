package ru.dordabex.myeasynotes.domains;

/**
 * One note of GET /rest/notes, filled by Gson from its fields.
 */
public class RestNote {

    private String title;
    private String note_text;

    public String getTitle() {
        return title;
    }

    public String getNote_text() {
        return note_text;
    }
}
