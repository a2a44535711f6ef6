package es.dorvevo.icex.foliomodel;

/**
 * Runs its action when its event happens on the overlay.
 */
public class OnEventOverlayBinding {

    public enum Type {
        CLICK
    }

    public final Type type;
    /**
     * Typed as Object. OverlayBindingActionService runs only an OpenLinkAction and logs anything
     * else.
     */
    public Object action;

    public OnEventOverlayBinding(Type type) {
        this.type = type;
    }
}
