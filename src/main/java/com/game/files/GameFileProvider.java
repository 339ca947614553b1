/*
 * Subclasses FileProvider without changes, so it behaves exactly like FileProvider.
 */
package com.game.files;

import androidx.core.content.FileProvider;

public class GameFileProvider extends FileProvider {
}
