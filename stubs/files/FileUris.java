/* Stand-in for the Android support library's FileProvider.getUriForFile, which no reachable
 * registry serves: the file's content URI under the authority <package name>.fileprovider. */
package files;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileUris {
    public static Uri getUriForFile(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
                .path(file.getAbsolutePath()).build();
    }
}
