// Stand-in: the outside SDK service that ApplicationModule lists; nothing here calls its members.
package com.adobe.dps.sdk;

public class ViewerSdkService {

    public static class SdkBinder {}
}
