package es.dorvevo.icex.folioview.model;

public class VideoOverlayViewModel extends ContentViewModel {
}
