package es.dorvevo.icex.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PdfManager {

    @Inject
    public PdfManager() {}
}
