/*
 * A class that declares no fields, constructors or methods.
 */
package es.dorvevo.icex.folioview.controller;

public class ViewControllerFactory {}
