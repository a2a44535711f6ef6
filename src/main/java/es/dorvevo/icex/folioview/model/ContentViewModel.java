package es.dorvevo.icex.folioview.model;

public class ContentViewModel {
}
