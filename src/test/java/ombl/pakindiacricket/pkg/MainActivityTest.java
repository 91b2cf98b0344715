/*
 * Runs MainActivity under Robolectric against StandInServer's loopback backend and checks what
 * users see: the channel list, a toast and finish on a backend fault, links handed to the
 * MX_PLAYER package, the install offer when that package is absent, the token fetch for the third
 * channel, review mode opening DetailActivity, and the rating dialog on back. Launching goes
 * through Start, which idles the main looper until the backend's answers arrive. StandInServer's
 * database is static and shared, so tests that alter the Configs table put it back in finally
 * blocks.
 */
package ombl.pakindiacricket.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.sql.PreparedStatement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  static final String MX_PLAYER = "com.mxtech.videoplayer.ad";
  static final String TOKEN_STREAM = "http://streams.invalid/star-sports.m3u8";

  @Test
  public void listsChannelsInAlignOrderWithoutHiddenOnes() throws Exception {
    // Start.launch returns once an adapter is set or the activity is finishing, polling at most
    // 400 times at 25 ms each (about 10 seconds), so a backend that is too slow shows up here as a
    // null adapter.
    ListAdapter channels = Start.launch().listView.getAdapter();
    assertEquals(3, channels.getCount());
    assertEquals("PTV Sports", channels.getItem(0));
    assertEquals("Ten Sports", channels.getItem(1));
    assertEquals("Star Sports", channels.getItem(2));
  }

  @Test
  public void backendFaultShowsToastAndFinishes() throws Exception {
    // Started first because StandInServer.db stays null until start() has run.
    StandInServer.start();
    // Renaming the table makes the SQL in select fail, so find answers with an ErrMessage instead
    // of rows.
    StandInServer.db.createStatement().execute("ALTER TABLE \"Configs\" RENAME TO \"Gone\"");
    try {
      MainActivity activity = Start.launch();
      assertEquals("Something went wrong, check your internet and try again!", ShadowToast.getTextOfLatestToast());
      assertTrue(activity.isFinishing());
    } finally {
      StandInServer.db.createStatement().execute("ALTER TABLE \"Gone\" RENAME TO \"Configs\"");
    }
  }

  static MainActivity launchWithMxPlayer() throws Exception {
    MainActivity activity = Start.launch();
    PackageInfo mxPlayer = new PackageInfo();
    mxPlayer.packageName = MX_PLAYER;
    shadowOf(activity.getPackageManager()).installPackage(mxPlayer);
    return activity;
  }

  @Test
  public void tapPlaysLinkInMxPlayer() throws Exception {
    MainActivity activity = launchWithMxPlayer();
    Start.tap(activity, 0);
    Intent played = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, played.getAction());
    assertEquals("http://streams.invalid/ptv-sports.m3u8", played.getDataString());
    assertEquals(new ComponentName(MX_PLAYER, MX_PLAYER + ".ActivityScreen"), played.getComponent());
    assertEquals(MX_PLAYER, played.getPackage());
  }

  @Test
  public void tapWithoutMxPlayerOffersToInstallIt() throws Exception {
    MainActivity activity = Start.launch();
    Start.tap(activity, 0);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Install MX Player", shadowOf(dialog).getTitle());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // AlertDialog button clicks are dispatched through a message on the main looper, so the looper
    // is idled before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("market://details?id=" + MX_PLAYER, shadowOf(activity).getNextStartedActivity().getDataString());
  }

  /** Taps the token channel and answers the link that MX Player was given. */
  static String playTokenChannel(MainActivity activity) throws Exception {
    // Clicks directly instead of through Start.tap, because tap would wait for the progress dialog
    // to close before it could be checked.
    activity.listView.performItemClick(null, 2, 2);
    // The dialog must be showing right after the click, before any looper idling lets the token
    // answer arrive and dismiss it.
    assertTrue(activity.progress.isShowing());
    assertEquals("Connecting...", shadowOf(activity.progress).getTitle());
    Start.idleUntil(() -> !activity.progress.isShowing());
    return shadowOf(activity).getNextStartedActivity().getDataString();
  }

  @Test
  public void tokenChannelPlaysStreamWithTokenFromServer() throws Exception {
    String played = playTokenChannel(launchWithMxPlayer());
    // Expects the stream link followed by the body of /token, which is "?token=" and a random
    // UUID; the UUID's 32 hex digits and 4 dashes give the 36 characters, and the dots and the
    // question mark are escaped so that they match literally.
    assertTrue(played, played.matches(TOKEN_STREAM.replace(".", "\\.") + "\\?token=[0-9a-f-]{36}"));
  }

  @Test
  public void tokenChannelWithWrongPasswordPlaysStreamWithoutToken() throws Exception {
    MainActivity activity = launchWithMxPlayer();
    // Replaces ",secret", which matches TOKEN_PASSWORD, with ",wrong" in the third entry; /token
    // answers 401 to any other credentials, and the test expects the stream to play without a
    // token.
    MainActivity.urlList[2] = MainActivity.urlList[2].replace(",secret", ",wrong");
    assertEquals(TOKEN_STREAM, playTokenChannel(activity));
  }

  @Test
  public void tokenChannelWithoutTokenServerPlaysStreamAsItIs() throws Exception {
    MainActivity activity = Start.launch();
    MainActivity.urlList[2] = TOKEN_STREAM + "token-tokenn-";
    Start.tap(activity, 2);
    assertEquals("Install MX Player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    activity = launchWithMxPlayer();
    MainActivity.urlList[2] = TOKEN_STREAM + "token-";
    assertEquals(TOKEN_STREAM, playTokenChannel(activity));
  }

  @Test
  public void reviewModeOpensDetailWithChannelName() throws Exception {
    StandInServer.start();
    PreparedStatement review = StandInServer.db.prepareStatement("UPDATE \"Configs\" SET inReviewApp = ?");
    // Every Configs row gets inReviewApp "v2", and in that mode a tap is expected to open
    // DetailActivity instead of playing; the finally block writes "v1" back for the tests that
    // follow.
    review.setString(1, "v2");
    review.execute();
    try {
      MainActivity activity = Start.launch();
      Start.tap(activity, 1);
      Intent detail = shadowOf(activity).getNextStartedActivity();
      assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
      DetailActivity shown = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
      // DetailActivity sets a bare TextView as its content, so that view is the content frame's
      // only child.
      assertEquals("Ten Sports", ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText());
    } finally {
      review.setString(1, "v1");
      review.execute();
    }
  }

  @Test
  public void backOffersRatingWhereTheStoreCanOpen() throws Exception {
    MainActivity activity = Start.launch();
    Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
    ResolveInfo storeApp = new ResolveInfo();
    storeApp.activityInfo = new ActivityInfo();
    storeApp.activityInfo.packageName = "store";
    storeApp.activityInfo.name = "store.Details";
    // Makes the store's details link for this app resolve to a fake activity; the rating dialog is
    // expected only when such an activity exists.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);

    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Rate The App", shadowOf(dialog).getTitle());
    // The negative button is the one that opens the store; the positive button, pressed after a
    // second back, finishes the activity.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

    activity.onBackPressed();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backFinishesWhereNoStoreCanOpen() throws Exception {
    MainActivity activity = Start.launch();
    activity.onBackPressed();
    // With no store resolver registered, back finishes the activity at once, with no dialog to
    // answer.
    assertTrue(activity.isFinishing());
  }
}
