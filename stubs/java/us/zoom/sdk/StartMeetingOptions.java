// Stand-in for the Zoom SDK's us.zoom.sdk.StartMeetingOptions, which no registry serves.
package us.zoom.sdk;

public class StartMeetingOptions {
    public boolean no_driving_mode;
}
