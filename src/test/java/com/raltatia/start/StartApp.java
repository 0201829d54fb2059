/*
 * Boots one activity under Robolectric, chosen by system properties, then renders its window to a
 * fixed-size PNG and prints its view hierarchy to standard output. start() builds the intent,
 * drives the activity through setup and idles the main looper. It then measures, lays out and
 * draws the decor view before handing it to print. The output comes in order: the summary line
 * with the screenshot path, then the indented tree, then any activity the start launched.
 */
package com.raltatia.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host, Robolectric (README: "Start"). The Application named by the manifest
 * is created and injected; then the activity (-Dstart.activity, the launcher by default) is set up
 * with an optional intent URI (-Dstart.uri), resumed, drawn to target/start/<activity>.png, and its
 * view tree printed. Surefire runs it only when named: -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.raltatia.activity.MainActivity");
        String uri = System.getProperty("start.uri", "");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A non-empty URI switches the intent from MAIN to VIEW with that data, while an empty one
        // keeps MAIN.
        if (!uri.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName("com.raltatia.android", name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs the work the activity posted during setup, so the drawn frame and the
        // printed tree include it.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to this fixed 1080x2280 size whatever it asks for,
        // and layout then places it at the origin.
        int w = 1080, h = 2280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + cls.getSimpleName() + ".png");
        // mkdirs creates target/start when it is missing; an existing directory is left as it is.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("started " + activity.getClass().getName() + " (application "
                + activity.getApplication().getClass().getName() + "), screen: " + out.getAbsolutePath());
        print(root, "");
        // Gives the first intent started and not yet consumed, or null when the activity started
        // nothing.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("it started next: " + next);
    }

    /**
     * Walks depth-first and prints one line per view, each child indented two spaces more than its
     * parent.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids without a resource entry make this throw a RuntimeException, and the raw numeric
            // id is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Visible views get no marker; GONE prints "(gone)" and any other hidden state prints
        // "(invisible)".
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
