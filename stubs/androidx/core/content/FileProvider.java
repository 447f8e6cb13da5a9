// Stand-in for androidx.core's FileProvider (an AAR this Maven build cannot use): the content uri
// that names a file under the provider's authority (its "root" path).
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority)
                .path("root" + file.getAbsolutePath()).build();
    }
}
