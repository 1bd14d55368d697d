/*
 * Exercises the application's model loading and photo scaling under Robolectric. The model tests
 * call createModels and read the tela, stru and parete slots, including a slot whose resource
 * can't be loaded. The photo tests pass three-band bitmaps to
 * imageByScalingAndCroppingForSizePhoto and check which band lands on chosen output pixels.
 */
package com.seldarel.tempotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.ar.sceneform.rendering.ModelRenderable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempotestAppTest {

    /**
     * Robolectric builds a fresh application for each test, so the array edit in one test doesn't
     * reach the others.
     */
    private final TempotestApp app = (TempotestApp) RuntimeEnvironment.getApplication();

    @Test
    public void createModelsFillsEverySlotOnce() {
        app.createModels();
        // The slots are copied before the second createModels call, so the comparison below sees
        // what the first call produced.
        List<ModelRenderable> tela = new ArrayList<>(app.getTelaModels());
        List<ModelRenderable> stru = new ArrayList<>(app.getStruModels());
        ModelRenderable parete = app.getParete();
        assertEquals(7, tela.size());
        assertEquals(7, stru.size());
        for (int i = 0; i < 7; i++) {
            assertNotNull(tela.get(i));
            assertNotNull(stru.get(i));
        }
        assertNotNull(parete);

        app.createModels();
        // ModelRenderable defines no equals, so these checks pass only if the second call kept the
        // same objects in every slot.
        assertEquals(tela, app.getTelaModels());
        assertEquals(stru, app.getStruModels());
        assertSame(parete, app.getParete());
    }

    @Test
    public void failedLoadLeavesItsSlotEmptyAndShowsToast() {
        int[] telaArray = ReflectionHelpers.getField(app, "telaArray");
        // getField returns the app's own array, so createModels asks for resource id 0, which
        // can't be opened; that build fails while slot 4 still loads.
        telaArray[3] = 0;
        app.createModels();
        assertNull(app.getTelaModels().get(3));
        assertNotNull(app.getTelaModels().get(4));
        assertEquals("Unable to load andy renderable", ShadowToast.getTextOfLatestToast());
    }

    /** A photo of three vertical bands: red, green twice as wide, blue. */
    private static Bitmap bands(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // For width 1000, red covers x from 0 to 249, green 250 to 749 and blue 750 to 999.
            int x = i % width;
            pixels[i] = x < width / 4 ? Color.RED : x < width * 3 / 4 ? Color.GREEN : Color.BLUE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void squarePhotoKeepsOnlyTheMiddle() {
        for (Bitmap photo : new Bitmap[] {bands(1000, 500), bands(800, 400)}) {
            // A square target keeps the middle of a 2:1 photo, which for 1000x500 is x 250 to 749
            // and all green, so even the corners of the 1024 square are green.
            Bitmap square = app.imageByScalingAndCroppingForSizePhoto(new float[] {400, 400}, photo);
            assertEquals(1024, square.getWidth());
            assertEquals(1024, square.getHeight());
            assertEquals(Color.GREEN, square.getPixel(2, 2));
            assertEquals(Color.GREEN, square.getPixel(1021, 512));
            assertEquals(Color.GREEN, square.getPixel(512, 1021));
        }
    }

    @Test
    public void wideTargetIsCentredOnTheSquare() {
        // A 2:1 target keeps the whole photo: its width becomes 1024 and its height 512, centred
        // in rows 256 to 767, with transparent rows above and below.
        Bitmap square = app.imageByScalingAndCroppingForSizePhoto(new float[] {400, 200}, bands(1000, 500));
        assertEquals(Color.RED, square.getPixel(2, 512));
        assertEquals(Color.GREEN, square.getPixel(512, 512));
        assertEquals(Color.BLUE, square.getPixel(1021, 512));
        assertEquals(Color.RED, square.getPixel(2, 257));
        assertEquals(Color.BLUE, square.getPixel(1021, 766));
        assertEquals(Color.TRANSPARENT, square.getPixel(512, 254));
        assertEquals(Color.TRANSPARENT, square.getPixel(512, 769));
    }
}
