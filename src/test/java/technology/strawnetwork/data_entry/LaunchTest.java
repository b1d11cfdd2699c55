/*
 * Checks where the launcher intent leads. With nothing stored, it goes through the splash to
 * registration. With a stored email, it logs in to MainActivity without a form, but only if the
 * server has that email registered.
 */
package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import technology.strawnetwork.data_entry.Activity.MainActivity;
import technology.strawnetwork.data_entry.Activity.Register;
import technology.strawnetwork.data_entry.Activity.SplashScreen;
import technology.strawnetwork.data_entry.Util.PrefManager;

public class LaunchTest extends AppDriver {

    @Test
    public void launcherShowsSplashThenRegisterForANewUser() {
        // The splash is built directly from the launcher intent so its layout can be read before
        // the one-second idle lets the splash delay run out.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("technology.strawnetwork.data_entry");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // The first child of the content root is the splash layout, and the title is its second
        // child (index 1).
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Data Entry", ((TextView) layout.getChildAt(1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(next(splash) instanceof Register);
    }

    @Test
    public void storedEmailLogsInSilentlyOnlyWhenTheServerKnowsIt() {
        // Signing up both stores the user locally and registers the email on the server, so the
        // next launch finds a known email.
        signUp("Asha", "asha@example.com", "IN");
        assertTrue(launch(new Intent()) instanceof MainActivity);

        // Replaces the stored user with an email the server has never registered, so the silent
        // login has to fail.
        PrefManager.setUser(RuntimeEnvironment.getApplication(), "Ghost", "ghost@example.com", "", true, "99");
        Activity screen = launch(new Intent());
        assertTrue(screen instanceof Register);
    }
}
