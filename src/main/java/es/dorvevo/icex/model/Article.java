package es.dorvevo.icex.model;

/**
 * An article of a folio, as far as its content views need it.
 */
public class Article {

    private String _namedAnchor;
    private boolean _isTrustedContent;

    /**
     * Kept until the next getAndResetNamedAnchor, which hands it out once.
     */
    public void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    /**
     * The anchor to open the article at; it is given once, then cleared.
     */
    public String getAndResetNamedAnchor() {
        String anchor = _namedAnchor;
        // A second call returns null until the anchor is set again.
        _namedAnchor = null;
        return anchor;
    }

    public boolean isTrustedContent() {
        return _isTrustedContent;
    }

    public void setTrustedContent(boolean isTrustedContent) {
        _isTrustedContent = isTrustedContent;
    }
}
