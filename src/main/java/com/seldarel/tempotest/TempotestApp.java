/*
 * Holds app-wide state that other components read and set: Sceneform models loaded once, a
 * material JSON object with an iterator over its colours, and a first-time flag. createModels
 * fills two seven-slot lists with null placeholders and starts asynchronous loads for the parete
 * resource and for every telaArray and struArray resource. Each completed load writes its
 * renderable into the slot matching its array index. A slot, or the parete field, stays null until
 * its load completes, and stays null for good if the load fails.
 * imageByScalingAndCroppingForSizePhoto does not use the models: it scales and crops a bitmap to a
 * target aspect ratio and centres it on a 1024x1024 canvas.
 */
package com.seldarel.tempotest;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.Toast;

import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TempotestApp extends Application {

    public static final String TEMPOTESTUSAFLAVOR  ="tempostestusa";
    public static final String TEMPOTESTITAFLAVOR = "tempostestita";



    private JSONObject objMaterials;
    /**
     * An Iterator is single-pass, so every caller sharing this field advances the same position.
     */
    public Iterator<String> matColors;

    /**
     * Returns an int rather than a boolean; it is 0 until setFirstTime changes it.
     */
    public int isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(int firstTime) {
        this.firstTime = firstTime;
    }

    private int firstTime=0;

    public JSONObject getObjMaterials() {
        return objMaterials;
    }

    public Iterator<String> getMatColors() {
        return matColors;
    }

    public void setMatColors(Iterator<String> matColors) {
        this.matColors = matColors;
    }

    public void setObjMaterials(JSONObject objMaterials) {
        this.objMaterials = objMaterials;
    }

    private List<ModelRenderable> telaModels =  new ArrayList<ModelRenderable>();
    private List<ModelRenderable> struModels =  new ArrayList<ModelRenderable>();

    public List<ModelRenderable> getTelaModels() {
        return telaModels;
    }

    public List<ModelRenderable> getStruModels() {
        return struModels;
    }

    public ModelRenderable getParete() {
        return parete;
    }

    private ModelRenderable parete;


    /**
     * Entry i here pairs with entry i of struArray and with slot i of both model lists. Both
     * arrays have seven entries, which matches the loop bound of 7 in createModels.
     */
    private int[] telaArray= {R.raw.braccio,R.raw.normale,R.raw.cupola,R.raw.cappottina,R.raw.caduta,R.raw.tunnel,R.raw.piramide};
    private int[] struArray= {R.raw.s_braccio,R.raw.s_normal,R.raw.s_cupola,R.raw.s_cappottina,R.raw.s_caduta,R.raw.s_tunnel,R.raw.s_piramide};


    public void createModels(){
        // The placeholders are added synchronously, so any later call skips all loading, even
        // while loads are pending. Slots whose loads failed are never retried.
        if(telaModels.size()==0) {

            // placeholders so the async loads can fill slots by index
            for (int i = 0; i < 7; i++) {
                telaModels.add(null);
                struModels.add(null);
            }

            // Loads asynchronously, so getParete returns null until this completes.
            ModelRenderable.builder()
                    .setSource(this, R.raw.parete)
                    .build()
                    .thenAccept(renderable -> parete = renderable)
                    .exceptionally(
                            throwable -> {
                                Toast toast =
                                        Toast.makeText(this, "Unable to load andy renderable", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return null;
                            });

            for (int i = 0; i < 7; i++) {
                // The lambda can only capture an effectively final copy of the loop counter.
                final int finalI = i;
                ModelRenderable.builder()
                        .setSource(this, telaArray[i])
                        .build()
                        .thenAccept(renderable -> addToTele(renderable, finalI))
                        .exceptionally(
                                throwable -> {
                                    Toast toast =
                                            Toast.makeText(this, "Unable to load andy renderable", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return null;
                                });
            }

            for (int i = 0; i<7;i++)   {
                final int finalI = i;
                ModelRenderable.builder()
                        .setSource(this, struArray[i])
                        .build()
                        .thenAccept(renderable -> addToStru(renderable, finalI))
                        .exceptionally(
                                throwable -> {
                                    Toast toast =
                                            Toast.makeText(this, "Unable to load andy renderable", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return null;
                                });
            }
        }
    }

    private void addToTele(ModelRenderable model, final int index){
        // Uses set instead of add, so loads may finish in any order. This depends on the null
        // placeholders already filling the list.
        telaModels.set(index,model);
    }

    private void addToStru(ModelRenderable model,final int index){
        struModels.set(index,model);
    }


    /**
     * size[0] is the target width and size[1] the target height.
     */
    public Bitmap imageByScalingAndCroppingForSizePhoto(float[] size, Bitmap sourceImage) {
        float width = sourceImage.getWidth();
        float height = sourceImage.getHeight();


        float targetWidth = size[0];

        float targetHeight = size[1];

        Bitmap scaledImage;
        Bitmap newImage;
        int offsetX=0;
        int offsetY=0;
        int scaledWidth = Math.round(targetWidth);
        int scaledHeight = Math.round(targetHeight);
        // Scaling is skipped only when both dimensions already match the target; if just one
        // matches, the photo is still scaled to cover the target and cropped.
        if (width != size[0] || height != size[1]) {
            float widthFactor = targetWidth / width;
            float heightFactor = targetHeight / height;
            float scaleFactor;

            // Taking the larger factor makes the scaled image cover the target in both dimensions,
            // and the excess on the other axis is cropped. For a 4000x3000 source and a 1000x1000
            // target, the factors are 0.25 and 0.333, so the image scales to 1333x1000.
            if (widthFactor > heightFactor) {
                scaleFactor = widthFactor;
            } else {
                scaleFactor = heightFactor;
            }
            scaledWidth = Math.round(width * scaleFactor);
            scaledHeight = Math.round(height * scaleFactor);
            if (widthFactor > heightFactor) {
                offsetY = Math.round((targetHeight - scaledHeight) * 0.5f);
                if(offsetY < 0)
                    offsetY *=-1;
            } else if (widthFactor < heightFactor) {
                // In the 1333x1000 example, round(-166.5) gives -166, and the sign flip makes it
                // 166.
                offsetX = Math.round((targetWidth - scaledWidth) * 0.5f);
                if(offsetX < 0)
                    offsetX *=-1;
            }
        } else {
            // don't crop, just convert to Bitmap and be done with it.
            scaledWidth = Math.round(targetWidth);
            scaledHeight = Math.round(targetHeight);
        }
        scaledImage = Bitmap.createScaledBitmap(sourceImage, scaledWidth, scaledHeight, false);
        // The offset is trimmed from both sides, so the example yields 1001x1000: the target size
        // give or take rounding.
        newImage = Bitmap.createBitmap(scaledImage, offsetX, offsetY, scaledWidth - offsetX * 2, scaledHeight - offsetY * 2);

        // Rescales to 1024 wide while keeping the aspect ratio, using integer division. In the
        // example, 1024*1000/1001 gives a height of 1022.
        newImage = Bitmap.createScaledBitmap(newImage,1024,1024*newImage.getHeight() /  newImage.getWidth(),false);
        Paint paint = new Paint();
        Bitmap screenShot = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);


        // Centres the image vertically: (1024-1022)/2 = 1. If the height exceeds 1024, the offset
        // is negative and the top and bottom are clipped.
        canvas.drawBitmap(newImage, 0, (1024 - newImage.getHeight()) / 2, paint);


        return screenShot;
    }


}
