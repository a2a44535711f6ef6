/*
 * An enum that declares no constants, so only null can be held.
 */
package es.dorvevo.icex.folioview.controller;

public enum WindowLocation {
}
