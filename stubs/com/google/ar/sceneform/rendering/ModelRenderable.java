// Stand-in for Sceneform's ModelRenderable (a renderer that no registry here serves), with only what
// TempotestApp calls. build() reads the raw model and completes with a renderable holding nothing to
// draw, or completes exceptionally when the model can't be read or is empty.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private int resource;

        public Builder setSource(Context context, int resource) {
            this.context = context;
            this.resource = resource;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> result = new CompletableFuture<>();
            // Completes before returning, unlike Sceneform, which loads the model asynchronously.
            try (InputStream model = context.getResources().openRawResource(resource)) {
                if (model.read() < 0) {
                    throw new IOException("empty model: " + context.getResources().getResourceName(resource));
                }
                result.complete(new ModelRenderable());
            } catch (IOException | RuntimeException e) {
                result.completeExceptionally(e);
            }
            return result;
        }
    }
}
