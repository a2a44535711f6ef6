package es.dorvevo.icex.content.overlays.binding;

public class OverlayActionTasks {

    public static class OpenLinkActionTask {}

    public static class ParallelActionTask {}
}
