package es.dorvevo.icex.configuration.exceptions;

/**
 * Wraps the underlying parse failure as its cause, with no message of its own.
 */
public class ConfigParserException extends Exception {

    /**
     * Unique identifier used in classes that implement the serializable interface. It's used on
     * object serialization so that object versioning control can be performed.
     */
    private static final long serialVersionUID = 1L;

    public ConfigParserException(Throwable e) {
        super(e);
    }
}
