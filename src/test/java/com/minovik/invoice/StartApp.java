/*
 * The single test method starts the backend first, then can seed a logged-in user both in
 * MyApplication and in the "UserInfor" preferences. It resolves the activity class from the
 * launcher intent or the activity property and drives that activity through setup. It then idles
 * the main looper for about three seconds (100 rounds of 30 ms) so background replies get posted
 * back. Finally it walks the view tree to print the visible texts and draws the decor view into a
 * PNG.
 */
package com.minovik.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as a phone starts it (not one of the tests):
 * the backend stand-in, then the launcher activity (or -Dactivity=CLASS); lets the work and the
 * stand-in's replies settle, prints the texts on the screen and writes target/screen.png.
 * -Dphone=NUMBER starts it with that user logged in. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend is started before the activity is built, so requests sent while the screen
        // starts can be answered.
        Backend.start();
        String phone = System.getProperty("phone");
        if (phone != null) {
            Store.User user = Backend.store.addUser();
            user.phone = phone;
            // The login is set in memory as AppTest.logIn does, and user_phone is also written to
            // the preferences, for screens that read the phone from there.
            MyApplication.setToken(user.token);
            MyApplication.setId(user.id);
            SharedPrefUtil prefs = new SharedPrefUtil(MyApplication.getMyApplication(), "UserInfor");
            prefs.putString("user_phone", phone);
            prefs.commit();
        }
        MyApplication app = MyApplication.getMyApplication();
        String name = System.getProperty("activity");
        // Without -Dactivity the package's launcher intent is used; otherwise an explicit intent
        // names the given fully qualified class.
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass throws ClassCastException when the named class is not an Activity, which ends
        // the run before anything is built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and laid out before it is read below.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each round runs queued main-looper work and then sleeps. A reply slower than the roughly
        // three seconds this allows is missing from both the print and the picture.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("---- " + type.getSimpleName() + " ----");
        printTexts(root);
        // The bitmap takes the laid-out decor view's size. The @Config qualifiers of 360×640 dp at
        // xhdpi's factor of 2 describe a 720×1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and FileOutputStream throws if the
        // target folder does not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: target/screen.png");
    }

    /**
     * Texts print depth-first in child order. A view that is not VISIBLE skips its whole subtree,
     * and empty TextViews, such as an unfilled EditText, print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
