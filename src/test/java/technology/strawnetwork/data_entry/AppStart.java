package technology.strawnetwork.data_entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its users do here: the stand-in server up, the app launched from the
 * manifest's launcher intent, through the splash delay. It prints the screen it reached and
 * saves a picture of it as target/screen.png. Run it with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppDriver {

    @Test
    public void start() throws IOException {
        System.out.println("stand-in server at " + server.url());
        Activity screen = launch(new Intent());
        View decor = screen.getWindow().getDecorView();
        // The picture takes the decor's size, laid out for the w360dp-h740dp configuration. NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // This throws if the target folder does not exist, for example when run outside a Maven
        // build.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached " + screen.getClass().getSimpleName() + ", picture in target/screen.png");
    }
}
