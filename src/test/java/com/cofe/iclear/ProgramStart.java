/*
 * Resolves the launcher from the package manager instead of naming a class, so the run follows
 * whatever the manifest declares. The native graphics mode lets the decor view draw into a real
 * bitmap. A missing launch intent ends the test early, and that still counts as a pass.
 */
package com.cofe.iclear;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, the host: launches the manifest's launcher Activity, prints
 * its view tree and writes target/start.png. Run by main (see README), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    public static void main(String[] args) {
        // Going through JUnitCore keeps the Robolectric runner in charge, so the test still gets
        // its Android environment.
        Result result = JUnitCore.runClasses(ProgramStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when every test passed; failures are printed first as stack
        // traces.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The launcher Activity (WelcomePageActivity) is not in the build yet.");
            return;
        }
        // The class name arrives from the intent at run time, so the cast cannot be checked; hence
        // the suppression on the method.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        printTree(root, "");
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width or
        // height, as an unmeasured view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // PNG is lossless, so the quality of 100 is ignored. try-with-resources closes the stream
        // even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getSimpleName() + " written to " + png.getAbsolutePath());
    }

    static void printTree(View view, String indent) {
        // Ids of 0 or less, such as View.NO_ID, print nothing, since looking up an entry name for
        // them would fail.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so nesting depth shows as indentation.
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
