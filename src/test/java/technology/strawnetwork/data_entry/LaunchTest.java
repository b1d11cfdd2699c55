package technology.strawnetwork.data_entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import technology.strawnetwork.data_entry.Activity.Register;

public class LaunchTest extends AppDriver {

    @Test
    public void newUserGoesFromSplashToRegister() {
        Activity screen = launch(new Intent());
        assertTrue(screen instanceof Register);
        assertEquals("Sign up", screen.getTitle() == null ? "" : ((android.widget.TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }
}
