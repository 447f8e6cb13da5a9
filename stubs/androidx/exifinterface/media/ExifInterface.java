// Stand-in for androidx.exifinterface (an AAR): the platform's ExifInterface under the androidx name,
// with the constructors the tree calls (tags and orientation constants are the platform's).
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
