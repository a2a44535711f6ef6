/*
 * An injectable singleton whose only member is its no-argument constructor.
 */
package es.dorvevo.icex.folioview.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewUtils {

    @Inject
    public FolioViewUtils() {}
}
