package com.ellalor.animecix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ellalor.animecix.activities.MainActivity;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.home.Homable;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The start, not a test: launches the app as a phone would (App, then MainActivity from the launcher intent)
 * against the stub server, runs the main looper until the home screen has loaded, prints what the screen shows
 * and saves a screenshot to target/start.png. Run it with the README's start command; surefire's own test run
 * leaves it out (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(context, MainActivity.class.getName());
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView homeList = activity.findViewById(R.id.homeList);
        Stub.waitFor(() -> homeList.getAdapter() != null && homeList.getAdapter().getItemCount() > 0, 30000);
        Stub.idleFor(1500);

        System.out.println("== " + activity.getClass().getSimpleName());
        Field field = homeList.getAdapter().getClass().getDeclaredField("homables");
        field.setAccessible(true);
        for (Homable homable : (ArrayList<Homable>) field.get(homeList.getAdapter())) {
            System.out.println("[" + homable.getName() + "]");
            for (Title title : homable.getItems()) {
                System.out.println("  - " + title.getName());
            }
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        System.out.println("== drawer");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }

        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/start.png");
        } catch (Throwable e) {
            System.out.println("== no screenshot here: " + e);
        }
    }
}
