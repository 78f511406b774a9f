/*
 * Turns an attribution callback from the Adjust SDK into five non-null strings plus a coarse media
 * label, and is the Gson shape that AdjustTracker persists. The attribution constructor replaces
 * each empty or null value with adjust_unknown. It then lower-cases the network and checks the
 * source arrays in order, and the first array that contains it supplies its first entry as the
 * media. The no-argument constructor starts every field at adjust_unknown, and equals compares all
 * five fields so the tracker can skip rewriting an unchanged attribution.
 */
package app.dalvavik.signs.engine.adjust;

import android.text.TextUtils;

import com.adjust.sdk.AdjustAttribution;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdjustMedia {

    /**
     * Lower-case network names per media source; the first entry of each array is the media name.
     */
    private static final String[] facebookSources = new String[]{"adjust_facebook", "facebook installs", "off-facebook installs", "instagram installs", "messenger installs"};
    private static final String[] adwordsSources = new String[]{"adjust_adwords", "adwords uac installs", "adwords search installs", "adwords display installs", "adwords video installs"};
    private static final String[] twitterSources = new String[]{"adjust_twitter", "twitter installs", "twitter audience platform"};
    private static final String[] snapchatSources = new String[]{"adjust_snapchat", "snapchat installs"};
    private static final String[] organicSources = new String[]{"adjust_organic", "organic", "google organic search"};

    /**
     * Used for every missing field and for a network that matches none of the arrays.
     */
    private static final String UNKNOWN = "adjust_unknown";

    /**
     * AdjustTracker writes and reads back the JSON keys set by these annotations under
     * key_adjust_data.
     */
    @SerializedName("adjust_media")
    private String media;

    @SerializedName("adjust_network")
    private String network;

    @SerializedName("adjust_campaign")
    private String campaign;

    @SerializedName("adjust_ad_group")
    private String adGroup;

    @SerializedName("adjust_ad_name")
    private String adName;

    public AdjustMedia(AdjustAttribution adjustAttribution) {
        network = TextUtils.isEmpty(adjustAttribution.network) ? UNKNOWN : adjustAttribution.network;
        campaign = TextUtils.isEmpty(adjustAttribution.campaign) ? UNKNOWN : adjustAttribution.campaign;
        adGroup = TextUtils.isEmpty(adjustAttribution.adgroup) ? UNKNOWN : adjustAttribution.adgroup;
        adName = TextUtils.isEmpty(adjustAttribution.creative) ? UNKNOWN : adjustAttribution.creative;

        // Each array includes its own first entry, so a network that already equals a media name
        // maps to itself. For example, "Organic" lower-cases to "organic", matches the organic
        // array and yields adjust_organic.
        String lowerCaseNetwork = network.toLowerCase();
        if (Arrays.asList(facebookSources).contains(lowerCaseNetwork)) {
            media = facebookSources[0];
        } else if (Arrays.asList(adwordsSources).contains(lowerCaseNetwork)) {
            media = adwordsSources[0];
        } else if (Arrays.asList(twitterSources).contains(lowerCaseNetwork)) {
            media = twitterSources[0];
        } else if (Arrays.asList(snapchatSources).contains(lowerCaseNetwork)) {
            media = snapchatSources[0];
        } else if (Arrays.asList(organicSources).contains(lowerCaseNetwork)) {
            media = organicSources[0];
        } else {
            media = UNKNOWN;
        }
    }

    /**
     * Gson builds instances through this constructor when it reads stored JSON, so a key absent
     * from that JSON leaves its field at adjust_unknown.
     */
    public AdjustMedia() {
        media = UNKNOWN;
        network = UNKNOWN;
        campaign = UNKNOWN;
        adGroup = UNKNOWN;
        adName = UNKNOWN;
    }

    public String getMedia() {
        return media;
    }

    public String getNetwork() {
        return network;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getAdGroup() {
        return adGroup;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdjustMedia)) {
            return false;
        }
        AdjustMedia other = (AdjustMedia) obj;
        // Both constructors leave all five fields non-null, which lets these calls dereference
        // them directly.
        return media.equals(other.media) && network.equals(other.network)
                && adGroup.equals(other.adGroup) && campaign.equals(other.campaign)
                && adName.equals(other.adName);
    }

    @Override
    public String toString() {
        return "[ AdjustMedia:" + media + "; Network:" + network + "; AdGroup:" + adGroup + "; Campaign:" + campaign + "; AdName:" + adName + " ]";
    }
}
