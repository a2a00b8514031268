// Stand-in for the Zoom SDK's us.zoom.sdk.ZoomError, which no registry serves: the result codes of
// ZoomSDK.initialize. Only the members the app and the other stand-ins use.
package us.zoom.sdk;

public final class ZoomError {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;

    private ZoomError() {
    }
}
