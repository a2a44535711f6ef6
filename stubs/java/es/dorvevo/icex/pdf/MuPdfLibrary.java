// Stand-in for the binding to the native PDF library, which cannot be had here. It reads the page
// count and page sizes (each page object's MediaBox) from the file, and draws every page blank.
package es.dorvevo.icex.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPdfLibrary {

    private static final Pattern OBJECT = Pattern.compile("\\bobj\\b(.*?)\\bendobj\\b", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUMBER = "\\s*(-?[\\d.]+)";
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    private final List<PointF> _pageSizes;

    private MuPdfLibrary(List<PointF> pageSizes) {
        _pageSizes = pageSizes;
    }

    /**
     * Opens the document; fails when the file is not a PDF.
     */
    public static MuPdfLibrary openFile(String path) throws IOException {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file: " + path);
        }
        List<PointF> pageSizes = new ArrayList<PointF>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            Matcher mediaBox = MEDIA_BOX.matcher(object.group(1));
            if (PAGE.matcher(object.group(1)).find() && mediaBox.find()) {
                pageSizes.add(new PointF(
                        Float.parseFloat(mediaBox.group(3)) - Float.parseFloat(mediaBox.group(1)),
                        Float.parseFloat(mediaBox.group(4)) - Float.parseFloat(mediaBox.group(2))));
            }
        }
        return new MuPdfLibrary(pageSizes);
    }

    public int countPages() {
        return _pageSizes.size();
    }

    /**
     * The page's size in points.
     */
    public PointF getPageSize(int page) {
        return _pageSizes.get(page);
    }

    /**
     * Draws the patch (patchX, patchY, bitmap's size) of the page scaled to pageW x pageH into the
     * bitmap. The pages here are blank: nothing is drawn over the bitmap's background (a missing
     * page fails).
     */
    public void drawPage(Bitmap bitmap, int page, int pageW, int pageH, int patchX, int patchY) {
        _pageSizes.get(page);
    }

    public void destroy() {}
}
