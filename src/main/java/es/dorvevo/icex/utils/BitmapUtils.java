/*
 * A singleton with only an empty injectable constructor and no members.
 */
package es.dorvevo.icex.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapUtils {

    @Inject
    public BitmapUtils() {}
}
