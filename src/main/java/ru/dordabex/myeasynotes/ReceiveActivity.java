/*
 * Turns a plain-text share into a new note. For an ACTION_SEND intent of type text/plain, it
 * stores the trimmed shared text with the no-title string as its title in category 1. It then
 * reports the event and finishes without showing a layout.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.os.Bundle;

import ru.dordabex.myeasynotes.domains.Note;

public class ReceiveActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isReceive = true;
          Intent intent = getIntent();
          String action = intent.getAction();
          String type = intent.getType();
          // Any exception, such as a missing text extra, skips the save, but the activity still
          // reports and finishes.
          try{
              if (Intent.ACTION_SEND.equals(action) && type != null) {
                  if ("text/plain".equals(type)) {
                      String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                      Note note = new Note();
                      note.setNoteText(sharedText.trim());
                      note.setTitle(getString(R.string.no_title));
                      note.setCatId(1L);
                      Db mDb = new Db(this);
                      mDb.setNewNote(note);
                      mDb.close();
                  }
              }
          }catch(Exception e){
          }
    sendGAMessage("Receive Note From External");
    finish();
    }

}
