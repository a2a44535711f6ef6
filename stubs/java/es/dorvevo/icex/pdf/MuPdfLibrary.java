// Stand-in for the binding to the native PDF library, which cannot be had here.
package es.dorvevo.icex.pdf;

public class MuPdfLibrary {
}
