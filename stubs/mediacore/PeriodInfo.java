// Stand-in for the media player's timeline period: filled by MediaTimeline.getPeriodByUid.
package mediacore;

public final class PeriodInfo {
    public long offsetUs;
}
