// Stand-in: the outside reader application class that ApplicationModule lists; nothing here calls
// its members.
package com.adobe.reader;

public class ARApp {}
