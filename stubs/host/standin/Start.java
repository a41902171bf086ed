package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreTia.main.Login;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: stands in for the phone's launcher. Starts the portal stand-in on loopback, opens the
 * manifest's launcher activity (Login) under Robolectric, prints the texts of its screen and writes
 * a PNG screenshot. Not a test: its name matches none of surefire's includes, so `mvn test` skips it.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.out=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        PortalServer portal = PortalServer.startFromSettings();
        System.out.println("START portal stand-in at " + portal.baseUrl());
        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        View root = login.getWindow().getDecorView();
        printTexts(root);
        String out = System.getProperty("start.out", "target/start.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("START screenshot " + new java.io.File(out).getAbsolutePath());
        portal.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("START field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
