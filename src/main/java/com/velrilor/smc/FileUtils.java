package com.velrilor.smc;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
  /**
   * Writes the bitmap as a PNG to path; returns false when it cannot be written.
   */
  public static boolean saveBitmapToSD(Bitmap bitmap, String path, int quality) {
    try (FileOutputStream out = new FileOutputStream(path)) {
      return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
