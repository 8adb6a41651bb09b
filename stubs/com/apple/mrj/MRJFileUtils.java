// Stand-in for the old Mac OS runtime class com.apple.mrj.MRJFileUtils: openURL hands on to
// java.awt.Desktop.
package com.apple.mrj;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class MRJFileUtils {
    private MRJFileUtils() {
    }

    public static void openURL(String url) throws IOException {
        Desktop.getDesktop().browse(URI.create(url));
    }
}
