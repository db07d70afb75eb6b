package com.ralsavik.cmlibrary.image_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.DalriNor.essolar.AppTestBase;
import com.ralsavik.cmlibrary.CacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ImageManagerTest extends AppTestBase {

    private static final String LOGO = "https://portal.partner.example/public/logos/fronius.png";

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
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        CacheManager.getSharedInstance(context).setData(LOGO, png.toByteArray(), "");
        assertEquals(8, load(context));
    }
}
