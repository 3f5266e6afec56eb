package com.syritix.fournightswatchface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the programs under Robolectric, their host here, and writes what each shows (no test):
 * mvn -q test -Dtest=Start#watchFace writes target/watchface.png,
 * mvn -q test -Dtest=Start#settings writes target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private WatchHost watch;

    @Before
    public void startWatchFace() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        watch = new WatchHost();
    }

    @Test
    public void watchFace() throws IOException {
        Bitmap screen = Bitmap.createBitmap(WatchHost.SIZE, WatchHost.SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK); // the watch's screen behind the cleared surface
        canvas.drawBitmap(watch.frame, 0, 0, null);
        write(screen, "target/watchface.png");
    }

    @Test
    @Config(qualifiers = "w360dp-h880dp")
    public void settings() throws IOException, InterruptedException {
        Intent intent = new Intent().putExtra("android.support.wearable.watchface.extra.PEER_ID", WatchHost.nodeId());
        View screen = Robolectric.buildActivity(MobileSettingsActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric has run the fade-in to its end (fill after: fully shown), but a View.draw outside its
        // frames draws at drawing time 0, before the animation began: the ended animation is cleared first
        screen.findViewById(R.id.mainView).clearAnimation();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        write(bitmap, "target/settings.png");
    }

    private static void write(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
