package ombl.pakindiacricket.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import com.backendless.Backendless;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as its users run it, on Robolectric, against the Backendless stand-in,
 * and prints what the screen shows; with -Dtap=N it taps channel N and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  /** Points the SDK at the stand-in, launches MainActivity and waits for the backend's answers. */
  static MainActivity launch() throws Exception {
    Backendless.setUrl(StandInServer.start());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idleUntil(() -> activity.listView.getAdapter() != null || activity.isFinishing());
    return activity;
  }

  /** Taps a listed channel and waits until its progress dialog, if any, is gone. */
  static void tap(MainActivity activity, int position) throws Exception {
    activity.listView.performItemClick(null, position, position);
    idleUntil(() -> !activity.progress.isShowing());
  }

  /** Answers arrive on the main looper from other threads: idle it until they have come. */
  static void idleUntil(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void run() throws Exception {
    MainActivity activity = launch();
    ListAdapter channels = activity.listView.getAdapter();
    if (channels == null) {
      System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
      return;
    }
    for (int i = 0; i < channels.getCount(); i++) {
      System.out.println(i + ": " + channels.getItem(i));
    }
    Integer position = Integer.getInteger("tap");
    if (position == null) {
      return;
    }
    tap(activity, position);
    Intent started = shadowOf(activity).getNextStartedActivity();
    if (started == null) {
      System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    } else {
      ComponentName component = started.getComponent();
      System.out.println("Started " + (component == null ? started.getAction() : component.getClassName())
          + " with " + (started.getData() == null ? started.getExtras() : started.getData()));
    }
  }
}
