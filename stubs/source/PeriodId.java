// Stand-in for the media player's media period id: a period uid, and the ad group for an ad.
package source;

public final class PeriodId {
    public final Object periodUid;
    /** -1 for content. */
    public final int adGroupIndex;

    public PeriodId(Object periodUid, int adGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeriodId && ((PeriodId) o).periodUid.equals(periodUid)
                && ((PeriodId) o).adGroupIndex == adGroupIndex;
    }

    @Override
    public int hashCode() {
        return periodUid.hashCode() * 31 + adGroupIndex;
    }
}
