/*
 * Decodes a file from the app's assets into a bitmap and wraps it as a drawable that uses the
 * context's resources for display density.
 */
package game.core.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

// An image from the assets; empty when the asset is missing.
public class AssetDrawable extends BitmapDrawable {

    public AssetDrawable(Context context, String assetPath) {
        super(context.getResources(), load(context, assetPath));
    }

    private static Bitmap load(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // decodeStream returns null for bytes it cannot decode, so an asset that is not a
            // valid image also gives an empty drawable.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
