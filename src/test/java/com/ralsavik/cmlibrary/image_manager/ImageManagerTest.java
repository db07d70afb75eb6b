/*
 * Loads a logo through ImageManager into an ImageView. The bitmap is cached under its URL, and a
 * second load of that URL shows the cached bytes. An empty URL and an error reply each give the
 * callback a null bitmap, and nothing is cached for the failed URL. The bitmap's width tells the
 * sources apart: 64 from the server, 8 from the bytes written to the cache.
 */
package com.ralsavik.cmlibrary.image_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.DalriNor.essolar.AppTestBase;
import com.ralsavik.cmlibrary.CacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageManagerTest extends AppTestBase {

    private static final String LOGO = "https://portal.partner.example/public/logos/fronius.png";

    /** Keeps the bitmaps its callback is given. */
    public static class Receiver {
        public final List<Bitmap> pictures = new ArrayList<>();

        public void onPicture(Bitmap picture) {
            pictures.add(picture);
        }
    }

    /**
     * The load finishes later, so the test waits for a drawable and returns the width of its
     * bitmap.
     */
    private static int load(Context context) {
        ImageView view = new ImageView(context);
        new ImageManager(LOGO, "").execute(context, view);
        waitFor("the picture", () -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void loadsPictureThenServesItFromCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(64, load(context));
        assertNotNull(CacheManager.getSharedInstance(context).getDataForKey(LOGO));

        // Another picture under the same key: the second load shows it, so it came from the cache.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Uses the JVM's ImageIO to make an 8 by 8 PNG that is easy to tell from the 64-pixel
        // server logo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Overwrites the cached bytes under LOGO, so only a read from the cache can give width 8.
        CacheManager.getSharedInstance(context).setData(LOGO, png.toByteArray(), "");
        assertEquals(8, load(context));
    }

    /** An empty address and an error reply give the callback no picture, and nothing is cached. */
    @Test
    public void emptyAddressOrErrorReplyGivesNoPicture() {
        Context context = RuntimeEnvironment.getApplication();
        String missing = "https://portal.partner.example/public/logos/missing.png";
        Receiver receiver = new Receiver();
        for (String url : new String[] {"", missing}) {
            ImageManager manager = new ImageManager(url, "");
            // The callback is named by method, so onPicture is looked up on the receiver.
            manager.setResponseCallback(receiver, "onPicture");
            manager.execute(context, new ImageView(context));
        }
        // Both loads run at once, and both results are null, so their order in the list does not
        // matter.
        waitFor("both answers", () -> receiver.pictures.size() == 2);
        assertNull(receiver.pictures.get(0));
        assertNull(receiver.pictures.get(1));
        // The failed reply left no cache entry under its URL.
        assertNull(CacheManager.getSharedInstance(context).getDataForKey(missing));
    }
}
