// Stand-in for the Zoom SDK's us.zoom.sdk.JoinMeetingOptions, which no registry serves.
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_driving_mode;
}
