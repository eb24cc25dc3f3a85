package ru.dordabex.myeasynotes.domains;

import java.util.HashMap;

/**
 * A checklist: a note row with its items, keyed by display position.
 */
public class ItemsList extends Note {

    private HashMap<Integer, Item> items = new HashMap<>();

    public HashMap<Integer, Item> getItems() {
        return items;
    }

    public void setItems(HashMap<Integer, Item> items) {
        this.items = items;
    }
}
