/*
 * A marker interface with no methods; StackDownloadManager implements it.
 */
package es.dorvevo.icex.library.operation;

public interface DownloadManager {
}
