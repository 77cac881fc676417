/*
 * Identifies a creative by three integers (campaign id, campaign version and creative id) with
 * value equality. Two instances built from the same numbers are therefore interchangeable as map
 * or set keys.
 */
package com.five_corp.ad.internal.ad;

public class CcId {
    public final int campaignId;
    public final int campaignVersion;
    public final int creativeId;

    public CcId(int campaignId, int campaignVersion, int creativeId) {
        this.campaignId = campaignId;
        this.campaignVersion = campaignVersion;
        this.creativeId = creativeId;
    }

    /**
     * Joins the three numbers with hyphens; e.g. CcId(12, 3, 45) gives "12-3-45".
     */
    public String toIdString() {
        return campaignId + "-" + campaignVersion + "-" + creativeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes an instance of a subclass unequal to a plain CcId even
        // when the numbers match.
        if (o == null || getClass() != o.getClass()) return false;

        CcId that = (CcId) o;

        if (campaignId != that.campaignId) return false;
        if (campaignVersion != that.campaignVersion) return false;
        return creativeId == that.creativeId;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order equals checks them; e.g. (1, 2, 3) gives
        // 1*31+2=33, then 33*31+3=1026.
        int result = campaignId;
        result = 31 * result + campaignVersion;
        result = 31 * result + creativeId;
        return result;
    }

    @Override
    public String toString() {
        return "CcId{" +
                "campaignId=" + campaignId +
                ", campaignVersion=" + campaignVersion +
                ", creativeId=" + creativeId +
                '}';
    }
}
