/*
 * Imports notes from a server. After the access check on resume, loadFromSite connects a Google
 * API client and launches Google sign-in. On success it passes the ID token to ApiClient, fetches
 * the note list with Retrofit and saves each note as a new one in category 1. After saving, it
 * calls setLoaded on the server and shows how many notes were imported. The Google client is built
 * once, reused by later calls and disconnected when the activity stops.
 */
package ru.dordabex.myeasynotes;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dordabex.myeasynotes.api.ApiClient;
import ru.dordabex.myeasynotes.domains.Note;
import ru.dordabex.myeasynotes.domains.RestNote;
import ru.dordabex.myeasynotes.utils.Logs;
import ru.dordabex.myeasynotes.utils.PreferencesHelper;

public class SiteActivity extends BaseActivity
      implements GoogleApiClient.ConnectionCallbacks,
                         GoogleApiClient.OnConnectionFailedListener {

  private TextView mTxtInfo;
  private GoogleApiClient mGoogleApiClient;
  /**
   * These request codes tell results apart; onActivityResult handles only RC_SIGN_IN.
   */
  private static final int RC_SIGN_IN = 3;
  private static final int REQUEST_CODE_RESOLUTION = 1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_site);
  }

  @Override protected void onResume() {
    super.onResume();
    if (!checkAccess()) {
      startActivity(new Intent(getApplicationContext(), PinActivity.class));
      isReceive = true;
      finish();
      return;
    }

    mTxtInfo = findViewById(R.id.txtInfo);
    setAppTheme(getString(R.string.load_from_site));
    setTextStyle();
    sendGAMessage("DownLoad From Site");
    initAd();
  }

  public void loadFromSite(View view){
    // connect builds the client on first use. getSignInIntent needs that client, so connect has to
    // run first.
    connect();
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes, including REQUEST_CODE_RESOLUTION, are only passed to the superclass.
    if (requestCode == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      handleSignInResult(result);
    }
  }

  private void handleSignInResult(GoogleSignInResult result) {

    // A failed or cancelled sign-in ends here with no message.
    if (result.isSuccess()) {
      GoogleSignInAccount acc = result.getSignInAccount();

      // The token is stored and the REST client set up before the request is built.
      ApiClient.setToken(acc.getIdToken());
      ApiClient.setupRestClient();
      Call<List<RestNote>> call = ApiClient.get().getNotes();
      call.enqueue(new Callback<List<RestNote>>() {

        @Override
        public void onResponse(Call<List<RestNote>> call, Response<List<RestNote>> response) {
          List<RestNote> notes = response.body();
          // A null body makes size() throw, and the method then returns without a message. An
          // empty list shows the no-notes message. In both cases nothing is saved and setLoaded is
          // not called.
          try {
              if (notes.size() == 0) {
                  Toast.makeText(getApplicationContext(), getString(R.string.no_notes_on_server), Toast.LENGTH_LONG).show();
                  return;
              }
          }catch(Exception e){
              return;
          }
          Db mDb = new Db(getApplicationContext());
          int i = 0;
          for (RestNote rn : notes) {
            Note note = new Note();
            note.setCatId(1L);
            // An empty server title is replaced by the no-title string. i counts the saved notes
            // for the final toast; for example, three notes show the loaded text followed by 3.
            note.setTitle(rn.getTitle().isEmpty() ? getString(R.string.no_title) : rn.getTitle());
            note.setNoteText(rn.getNote_text());
            mDb.setNewNote(note);
            i++;
          }
          mDb.close();
          // Runs only after every note is written and the database is closed. Its response is
          // ignored, and a failure is only logged.
          setLoaded();
          Toast.makeText(getApplicationContext(), getString(R.string.loaded_from_server) + i, Toast.LENGTH_LONG)
              .show();
        }

        @Override
        public void onFailure(Call<List<RestNote>> call, Throwable t) {
          Logs.d("ERROR: " + t.getMessage());
        }
      });
    }
  }

  private void setLoaded() {
    Call<String> res = ApiClient.get().setLoaded();
    res.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        Logs.d("ERROR: " + t.getMessage());
      }
    });
  }

  protected void connect() {
    // The sign-in options and the client are built only once, and enableAutoManage ties the client
    // to this activity. Later calls only connect again.
    if (mGoogleApiClient == null) {
      GoogleSignInOptions gso =
          new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
              "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
              .requestEmail()
              .build();
      mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
          .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
          .build();
    }
    mGoogleApiClient.connect();
  }

  @Override protected void onStop() {
    super.onStop();
    // The client is null until loadFromSite has run at least once.
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
    super.onPause();
  }

  @Override public void onConnectionFailed(ConnectionResult result) {
    Logs.d("GoogleApiClient connection failed: " + result.toString());
    // Without a resolution, Play services shows its error dialog. Otherwise the resolution
    // activity starts, and its result comes back under REQUEST_CODE_RESOLUTION.
    if (!result.hasResolution()) {
      GoogleApiAvailability.getInstance()
          .getErrorDialog(this, result.getErrorCode(), 0)
          .show();
      return;
    }
    try {
      result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
    } catch (IntentSender.SendIntentException e) {
      Logs.d("Exception while starting resolution activity");
    }
  }

  @Override public void onConnected(Bundle bundle) {
    Toast.makeText(getApplicationContext(), getString(R.string.connected), Toast.LENGTH_LONG).show();
  }

  @Override public void onConnectionSuspended(int i) {
    Logs.d("GoogleApiClient connection suspended");
  }

  private void setTextStyle() {
    // Text size in sp and font colour come from preferences through a new PreferencesHelper. An
    // exception leaves the layout styling in place.
    try {
      prefHelper = new PreferencesHelper();
      int textSize = prefHelper.getTextSize(this);
      mTxtInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
      String themeName = prefHelper.getThemeName(this);
      int fontColorId = getResources().getIdentifier("font_" + themeName, "color", getPackageName());
      mTxtInfo.setTextColor(ContextCompat.getColor(this, fontColorId));
    } catch (Exception e) {
    }
  }
}
