/*
 * Opens files in other apps. getIntentByFileType turns a file path into a FileProvider content URI
 * and pairs it with the MIME type that getFileType gives for a file-type code. The three arrays
 * list file name extensions, each with a leading dot, for photos, videos and music.
 */
package com.velrilor.smc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class APIFileUtils {
  public static final String[] MIME_TYPE_PHOTO = {".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp"};
  public static final String[] MIME_TYPE_VIDEO_ALL = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".rmvb"};
  public static final String[] MIME_TYPE_MUSIC = {".mp3", ".wav", ".aac", ".amr", ".ogg", ".flac", ".m4a", ".wma"};

  /**
   * The mime type of a code that ApiModule.getFileType returns; any other code opens as any type.
   */
  public static String getFileType(int fileType) {
    switch (fileType) {
      case 21: return "application/msword";
      case 22: return "application/vnd.ms-excel";
      case 23: return "application/vnd.ms-powerpoint";
      case 24: return "application/pdf";
      case 25: return "text/plain";
      case 26: return "application/vnd.android.package-archive";
      case 14: return "image/*";
      case 2: return "video/*";
      case 13: return "audio/*";
      default: return "*/*";
    }
  }

  /**
   * A VIEW intent for the file through the app's FileProvider, with read permission granted.
   */
  public static Intent getIntentByFileType(Activity activity, int fileType, String filePath) {
    // The authority is the package name plus ".FileProvider"; it must match a provider the app
    // declares, and the file must lie in one of that provider's shared paths, or getUriForFile
    // throws IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", new File(filePath));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The read grant lets the receiving app open the content URI.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(uri, getFileType(fileType));
    return intent;
  }
}
