/*
 * Starts the app's launcher activity in Robolectric and prints a text dump of its first screen.
 * The package manager's launch intent names the activity class, which is loaded by reflection and
 * taken through its whole lifecycle with setup(). Once the looper has idled, print walks the
 * window's view tree, followed by the latest toast and any activity the launcher opened.
 */
package com.jalnovex.alberto.oop14_carsmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does, in Robolectric, its host here: the activity that the manifest
 * names as launcher. Then prints what its first screen shows. The README's start command runs it;
 * the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName returns Class<?>, so the cast is unchecked; the method's annotation
        // silences that warning.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Without idling, images loaded after setup() would not be in the view tree when it is
        // printed.
        CarsTestData.idle();

        System.out.println("Started " + launcher.getSimpleName() + "; its screen shows:");
        print(activity.getWindow().getDecorView());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("It opens " + next.getComponent().getShortClassName() + " " + next.getExtras());
        }
    }

    private static void print(View view) {
        // Returning before the recursion skips the hidden view's whole subtree, not just the view
        // itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they print their text; other views print
        // only when they carry a content description.
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
