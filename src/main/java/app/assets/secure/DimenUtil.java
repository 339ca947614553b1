/*
 * Looks up a dimension resource whose name, type and package all come from decoded strings, and
 * returns its size in pixels, or 0 when no such resource exists.
 */
package app.assets.secure;

import android.content.Context;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

/**
 * Looks up a named dimension resource and returns its size in pixels.
 */
public class DimenUtil  {
    public static int getNamedDimenPixels(final Context context) {
        int result = 0;
        final int resourceId = context.getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},52), XorStringDecoder.decode(new byte[]{}, 238),StringDecoder.decryptString(new byte[]{},114));
        // getIdentifier returns 0 when nothing matches, so the size is only read for a real id.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
