/*
 * Holds one ad's data in final fields that are set only by the constructor, together with nested
 * config types and the enums they use. findConfigForSlotId maps a slot id to a config id through
 * slotToConfigIds, then finds that id in configWithIds. getExtraTrackingBeacons and
 * findBeaconByType pick beacons by condition, and isPartialCacheMovie combines three fields.
 * Unlike Ad, the nested config classes have public writable fields, some with defaults.
 * ShowButtonType and ClickPosition turn stored ints back into constants and throw ParseException
 * for values they do not have.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.internal.ErrorCode;
import com.five_corp.ad.internal.ad.beacon.Beacon;
import com.five_corp.ad.internal.ad.beacon.BeaconCondition;
import com.five_corp.ad.internal.ad.beacon.ExtraTrackingBeacon;
import com.five_corp.ad.internal.ad.custom_layout.CustomLayoutConfig;
import com.five_corp.ad.internal.ad.format_config.HtmlPrompt;
import com.five_corp.ad.internal.ad.third_party.ThirdPartyAdFeature;
import com.five_corp.ad.internal.exception.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ad {

    /**
     * Kept as a single String and printed whole by toString, so a logged Ad carries this entire
     * text.
     */
    @NonNull
    public final String jsonString;
    @NonNull
    public final CreativeType creativeType;
    @NonNull
    public final String ots;
    @NonNull
    public final Long adServerTimestampMs;
    @NonNull
    public final CcId ccId;
    /**
     * Nullable, unlike campaignType next to it, so code reading it must handle the absent case.
     */
    @Nullable
    public final FrequencyCapType frequencyCapType;
    @NonNull
    public final CampaignType campaignType;
    @NonNull
    public final Long campaignEndTimestampMs;
     /**
      * This may be null or an empty list. No method in this class reads it.
      */
     @Nullable
    public final List<CampaignTimeRange> campaignTimeRanges;

    public final double screenRatio;
    @NonNull
    public final MovieSize movieSize;
    @NonNull
    public final Integer movieLengthMs;
    @NonNull
    public final PlayerType playerType;
    /**
     * isPartialCacheMovie reads this and treats a movie as partial-cache only when it is non-null.
     */
    @Nullable
    public final PartialCacheConfig partialCacheConfig;
    @NonNull
    public final SdkRedirectType sdkRedirectType;

    /**
     * A primitive int, so it always holds a number, 0 when the caller passes 0.
     */
    public final int skipDelayMs;

    /**
     * The only required resource. Each of the four image resources below may be null.
     */
    @NonNull
    public final Resource mainResource;

    @Nullable
    public final Resource previewImage;
    @Nullable
    public final Resource postviewImage;
    @Nullable
    public final Resource exitImage;
    @Nullable
    public final Resource closeImage;

    @Nullable
    public final String appUrl;
    @Nullable
    public final String landingUrl;
    /**
     * Both slot id lists may be null. No method in this class consults them, and toString prints
     * them as they are.
     */
    @Nullable
    public final List<String> blackListedSlotIds;

    @Nullable
    public final List<String> whiteListedSlotIds;

    @Nullable
    public final String adParameter;
    /**
     * Typed as Object, so any value can be stored and readers must cast it. toString prints it
     * through its own toString.
     */
    @Nullable
    public final Object restriction;

    @Nullable
    public final String advertiserName;
    @Nullable
    public final String title;
    @Nullable
    public final String buttonText;

    @Nullable
    public final String description;

    /**
     * Each entry links a slot id to a config id. findConfigForSlotId searches this list first, so
     * a config id listed here that no Config carries gives null.
     */
    @NonNull
    public final List<SlotToConfigId> slotToConfigIds;
    /**
     * findConfigForSlotId searches this list by configId, and the first Config with a matching id
     * wins if ids repeat.
     */
    @NonNull
    public final List<Config> configWithIds;
    /**
     * getExtraTrackingBeacons filters this list and returns every entry whose beaconCondition
     * equals the one asked for.
     */
    @Nullable
    public final List<ExtraTrackingBeacon> extraTrackingBeacons;

    public final double minViewRatio;
    /**
     * viewBeacon and clickBeacon are single required beacons. progressBeacons is a nullable list
     * searched by condition.
     */
    @NonNull
    public final Beacon viewBeacon;
    @NonNull
    public final Beacon clickBeacon;

    /**
     * findBeaconByType searches this list and returns only the first beacon with a matching
     * condition.
     */
    @Nullable
    public final List<Beacon> progressBeacons;

    @Nullable
    public final ThirdPartyAdFeature thirdPartyAdFeature;

    @Nullable
    public final String clickThroughUrl;

    @NonNull
    public final List<Resource> resources;

    /**
     * Each argument is assigned to the field of the same name without checks. The lists are kept
     * as the references passed in, so the caller's later changes to them show through here.
     */
    public Ad(
            @NonNull String jsonString,
            @NonNull CreativeType creativeType,
            @NonNull String ots, @NonNull Long adServerTimestampMs,
            @NonNull CcId ccId,
            @Nullable FrequencyCapType frequencyCapType,
            @NonNull CampaignType campaignType,
            @NonNull Long campaignEndTimestampMs,
            @Nullable List<CampaignTimeRange> campaignTimeRanges,
            double screenRatio,
            @NonNull MovieSize movieSize,
            @NonNull Integer movieLengthMs,
            @NonNull PlayerType playerType,
            @Nullable PartialCacheConfig partialCacheConfig,
            @NonNull SdkRedirectType sdkRedirectType,
            @NonNull PlaybackType playbackType,
            @Nullable String appUrl,
            @Nullable String landingUrl,
            @Nullable List<String> blackListedSlotIds,
            @Nullable List<String> whiteListedSlotIds,
            int skipDelayMs,
            @NonNull Resource mainResource,
            @Nullable Resource previewImage,
            @Nullable Resource postviewImage,
            @Nullable Resource exitImage,
            @Nullable Resource closeImage,
            @Nullable String adParameter,
            @Nullable Object restriction,
            @Nullable String advertiserName,
            @Nullable String title,
            @Nullable String buttonText,
            @Nullable String description,
            @NonNull List<SlotToConfigId> slotToConfigIds,
            @NonNull List<Config> configWithIds,
            @Nullable List<ExtraTrackingBeacon> extraTrackingBeacons,
            double minViewRatio,
            @NonNull Beacon viewBeacon, @NonNull Beacon clickBeacon,
            @Nullable List<Beacon> progressBeacons,
            @Nullable ThirdPartyAdFeature thirdPartyAdFeature,
            @Nullable String clickThroughUrl,
            @NonNull List<Resource> resources) {
        this.jsonString = jsonString;
        this.creativeType = creativeType;
        this.ots = ots;
        this.adServerTimestampMs = adServerTimestampMs;
        this.ccId = ccId;
        this.frequencyCapType = frequencyCapType;
        this.campaignType = campaignType;
        this.campaignEndTimestampMs = campaignEndTimestampMs;
        this.campaignTimeRanges = campaignTimeRanges;
        this.screenRatio = screenRatio;
        this.movieSize = movieSize;
        this.movieLengthMs = movieLengthMs;
        this.playerType = playerType;
        this.partialCacheConfig = partialCacheConfig;
        this.sdkRedirectType = sdkRedirectType;
        this.appUrl = appUrl;
        this.landingUrl = landingUrl;
        this.blackListedSlotIds = blackListedSlotIds;
        this.whiteListedSlotIds = whiteListedSlotIds;
        this.skipDelayMs = skipDelayMs;
        this.mainResource = mainResource;
        this.previewImage = previewImage;
        this.postviewImage = postviewImage;
        this.exitImage = exitImage;
        this.closeImage = closeImage;
        this.adParameter = adParameter;
        this.restriction = restriction;
        this.advertiserName = advertiserName;
        this.title = title;
        this.buttonText = buttonText;
        this.description = description;
        this.slotToConfigIds = slotToConfigIds;
        this.configWithIds = configWithIds;
        this.extraTrackingBeacons = extraTrackingBeacons;
        this.minViewRatio = minViewRatio;
        this.viewBeacon = viewBeacon;
        this.clickBeacon = clickBeacon;
        this.progressBeacons = progressBeacons;
        this.thirdPartyAdFeature = thirdPartyAdFeature;
        this.clickThroughUrl = clickThroughUrl;
        this.resources = resources;
    }

    // may return null
    public static @Nullable Config findConfigForSlotId(final @Nullable Ad ad, final @Nullable String slotId) {
        if (ad == null || slotId == null) {
            return null;
        }

        Integer configId = null;
        // The loop does not stop at a match, so with duplicate slot ids the last entry wins. For
        // example, with entries (a, 1) and (a, 2), looking up slot a leaves configId at 2.
        for (SlotToConfigId slotToConfigId: ad.slotToConfigIds) {
            if (slotId.equals(slotToConfigId.slotId)) {
                // The int is boxed to Integer here, which is why the comparison below uses equals.
                // Using == on two Integers compares references and can fail for values outside the
                // small cached range, such as 1000.
                configId = slotToConfigId.configId;
            }
        }
        if (configId == null) {
            return null;
        }

        // Returns the first Config with that id, so the order of configWithIds decides which one
        // when ids repeat.
        for (Config config: ad.configWithIds) {
            if (configId.equals(config.configId)) {
                return config;
            }
        }

        return null;
    }

    public @NonNull List<ExtraTrackingBeacon> getExtraTrackingBeacons(final @NonNull BeaconCondition beaconCondition) {
        // With no list, the result is Collections.emptyList(), which cannot be added to. Otherwise
        // the result is a new ArrayList the caller may change, in list order, and it is empty when
        // nothing matches.
        if (extraTrackingBeacons == null) {
            return Collections.emptyList();
        }
        final List<ExtraTrackingBeacon> found = new ArrayList<>();
        for (ExtraTrackingBeacon extraTrackingBeacon: extraTrackingBeacons) {
            if (beaconCondition.equals(extraTrackingBeacon.beaconCondition)) {
                found.add(extraTrackingBeacon);
            }
        }
        return found;
    }

    /**
     * True only when all three conditions hold. For example, a MOVIE on PARTIAL_CACHE_PLAYER with
     * no partialCacheConfig gives false, so a true result means partialCacheConfig can be read
     * without a null check.
     */
    public boolean isPartialCacheMovie() {
        return creativeType == CreativeType.MOVIE
                && playerType == PlayerType.PARTIAL_CACHE_PLAYER
                && partialCacheConfig != null;
    }

    /**
     * Unlike getExtraTrackingBeacons, this stops at the first match. It returns null, not an empty
     * list, when progressBeacons is null or nothing matches.
     */
    public @Nullable Beacon findBeaconByType(final @NonNull BeaconCondition beaconCondition) {
        if (progressBeacons == null) {
            return null;
        }
        for (Beacon progressBeacon: progressBeacons) {
            if (beaconCondition.equals(progressBeacon.condition)) {
                return progressBeacon;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints jsonString in full along with the other listed fields, so the result can be long.
        return "Ad{" +
                "jsonString='" + jsonString + '\'' +
                ", ots='" + ots + '\'' +
                ", adServerTimestampMs=" + adServerTimestampMs +
                ", ccId=" + ccId +
                ", frequencyCapType=" + frequencyCapType +
                ", campaignEndTimestampMs=" + campaignEndTimestampMs +
                ", screenRatio=" + screenRatio +
                ", movieSize=" + movieSize +
                ", movieLengthMs=" + movieLengthMs +
                ", sdkRedirectType=" + sdkRedirectType +
                ", appUrl='" + appUrl + '\'' +
                ", blackListedSlotIds=" + blackListedSlotIds +
                ", whiteListedSlotIds=" + whiteListedSlotIds +
                ", mainResource=" + mainResource +
                ", previewImage=" + previewImage +
                ", postviewImage=" + postviewImage +
                ", adParameter='" + adParameter + '\'' +
                ", restriction=" + restriction +
                ", advertiserName='" + advertiserName + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", slotToConfigIds=" + slotToConfigIds +
                ", configWithIds=" + configWithIds +
                ", extraTrackingBeacons=" + extraTrackingBeacons +
                ", thirdPartyAdFeature=" + thirdPartyAdFeature +
                '}';
    }

    /**
     * Its fields are public and writable, so they are filled after construction. The four section
     * configs start with no value, while bgColorArgb starts as FF000000.
     */
    public static class NewFullScreenConfig {
        public @NonNull EnterConfig enterConfig;
        public @NonNull ExitConfig exitConfig;
        public @NonNull MidConfig midConfig;
        public @NonNull PostConfig postConfig;
        /**
         * Read as ARGB hex, the default is alpha FF followed by red, green and blue each 00.
         */
        public @NonNull String bgColorArgb = "FF000000";

        @Override
        public String toString() {
            return "NewFullScreenConfig{" +
                    "enterConfig=" + enterConfig +
                    ", exitConfig=" + exitConfig +
                    ", midConfig=" + midConfig +
                    ", postConfig=" + postConfig +
                    ", bgColorArgb=" + bgColorArgb +
                    '}';
        }
    }

    /**
     * Reached through findConfigForSlotId by configId. Any subset of the format configs may be set
     * in one Config, and each unset one stays null.
     */
    public static class Config {
        /**
         * findConfigForSlotId compares this with equals against the mapped id, so among Configs
         * with equal ids the earlier one in the list is returned.
         */
        public @NonNull Integer configId;

        public @Nullable MidMovieConfig midMovieConfig;
        public @Nullable PostMovieConfig postMovieConfig;
        public @Nullable InFeedConfig inFeedConfig;
        public @Nullable BounceConfig bounceConfig;
        public @Nullable W320H180Config w320H180Config;
        public @Nullable CustomLayoutConfig customLayoutConfig;

        public @Nullable NewFullScreenConfig newFullScreenConfig;

        @Override
        public String toString() {
            return "Config{" +
                    "configId=" + configId +
                    ", midMovieConfig=" + midMovieConfig +
                    ", postMovieConfig=" + postMovieConfig +
                    ", inFeedConfig=" + inFeedConfig +
                    ", bounceConfig=" + bounceConfig +
                    ", w320H180Config=" + w320H180Config +
                    ", customLayoutConfig=" + customLayoutConfig +
                    ", newFullScreenConfig=" + newFullScreenConfig +
                    '}';
        }

        // click config and control button config are common to several config types.

        public static class W320H180Config {
            /**
             * Holds only the control-button and click settings that the other format configs also
             * have, and adds nothing of its own.
             */
            public @Nullable ControlButtonConfig controlButtonConfig;
            public @Nullable ClickConfig clickConfig;

            @Override
            public String toString() {
                return "W320H180Config{" +
                        ", controlButtonConfig=" + controlButtonConfig +
                        ", clickConfig=" + clickConfig +
                        '}';
            }
        }

        public static class BounceConfig {
            public @Nullable ControlButtonConfig controlButtonConfig;
            public @Nullable ClickConfig clickConfig;

            public @NonNull Integer designId;

            public @Nullable String bgColor;
            /**
             * The button images and text colours come in pairs, one for the not-clickable state
             * and one for the clickable state.
             */
            public @NonNull Resource notClickableButtonImage;
            public @NonNull Resource clickableButtonImage;
            public @NonNull String buttonText;
            public @NonNull String notClickableButtonTextColor;
            public @NonNull String clickableButtonTextColor;

            /**
             * Starts as an empty ArrayList, so code can add to it or iterate over it without a
             * null check.
             */
            public @NonNull List<Resource> resources = new ArrayList<>();

            @Override
            public String toString() {
                return "BounceConfig{" +
                        "controlButtonConfig=" + controlButtonConfig +
                        ", clickConfig=" + clickConfig +
                        ", designId=" + designId +
                        ", bgColor='" + bgColor + '\'' +
                        ", notClickableButtonImage='" + notClickableButtonImage + '\'' +
                        ", clickableButtonImage='" + clickableButtonImage + '\'' +
                        ", buttonText='" + buttonText + '\'' +
                        ", notClickableButtonTextColor='" + notClickableButtonTextColor + '\'' +
                        ", clickableButtonTextColor='" + clickableButtonTextColor + '\'' +
                        ", resources=" + resources +
                        '}';
            }
        }

        public static class InFeedConfig {
            public @Nullable ControlButtonConfig controlButtonConfig;
            public @Nullable ClickConfig clickConfig;

            /**
             * width, height, movieX and movieY are boxed Integers with no default, so each stays
             * null until assigned.
             */
            public @NonNull Integer width;
            public @NonNull Integer height;

            public @Nullable String descriptionText;
            public @Nullable String buttonText;

            public @NonNull Integer movieX;
            public @NonNull Integer movieY;

            /**
             * Starts as an empty list even though it is marked nullable, so it is null only if
             * something sets it to null.
             */
            public @Nullable List<Resource> resources = new ArrayList<>();

            public @NonNull String html;

            @Override
            public String toString() {
                return "InFeedConfig{" +
                        "controlButtonConfig=" + controlButtonConfig +
                        ", clickConfig=" + clickConfig +
                        ", width=" + width +
                        ", height=" + height +
                        ", descriptionText='" + descriptionText + '\'' +
                        ", buttonText='" + buttonText + '\'' +
                        ", movieX=" + movieX +
                        ", movieY=" + movieY +
                        ", resources=" + resources +
                        ", html='" + html + '\'' +
                        '}';
            }
        }

        public static class PostMovieConfig {
            /**
             * Both enum fields start as null. Neither of their enums has a fromValue lookup,
             * unlike ShowButtonType and ClickPosition.
             */
            public @NonNull PostMovieEventType postMovieEventType;

            // The type of the layout of the post video section.
            public @NonNull PostMovieLayoutType postMovieLayoutType;

            public @Nullable OsPrompt osPrompt;
            public @Nullable HtmlPrompt htmlPrompt;
            public @Nullable LastFrame lastFrame;

            @Override
            public String toString() {
                return "PostMovieConfig{" +
                        "postMovieEventType=" + postMovieEventType +
                        ", postMovieLayoutType=" + postMovieLayoutType +
                        ", htmlPrompt=" + htmlPrompt +
                        ", lastFrame=" + lastFrame +
                        '}';
            }
        }

        public static class MidMovieConfig {
            /**
             * Both positions start as NONE, so a new MidMovieConfig reads NONE for each until they
             * are assigned.
             */
            public @NonNull ClickPosition infoIconPosition = ClickPosition.NONE;
            public @NonNull ClickPosition countDownPosition = ClickPosition.NONE;

            @Override
            public String toString() {
                return "MidMovieConfig{" +
                        "infoIconPosition=" + infoIconPosition +
                        ", countDownPosition=" + countDownPosition +
                        '}';
            }
        }

        public static class ControlButtonConfig {
            /**
             * Each button type starts as NONE and each ratio as 0.09375, which is 3/32. The three
             * ratios are separate fields, so changing one leaves the other two at 3/32.
             */
            public @NonNull ShowButtonType showCloseButtonType = ShowButtonType.NONE;
            public @NonNull ShowButtonType showReplayButtonType = ShowButtonType.NONE;
            public @NonNull ShowButtonType showSoundButtonType = ShowButtonType.NONE;

            public @NonNull Double closeButtonRatio = 0.09375;
            public @NonNull Double replayButtonRatio = 0.09375;
            public @NonNull Double soundButtonRatio = 0.09375;

            @Override
            public String toString() {
                return "ControlButtonConfig{" +
                        "showCloseButtonType=" + showCloseButtonType +
                        ", showReplayButtonType=" + showReplayButtonType +
                        ", showSoundButtonType=" + showSoundButtonType +
                        ", closeButtonRatio=" + closeButtonRatio +
                        ", replayButtonRatio=" + replayButtonRatio +
                        ", soundButtonRatio=" + soundButtonRatio +
                        '}';
            }
        }

        public enum ShowButtonType {
            // Do not show the button.
            NONE(0),

            // Show the button all the time.
            ALL_TIME(1),

            // Hide before view-through, and then show afterwards.
            AFTER_VIEW_THROUGH(2),

            // Inverse of AFTER_VIEW_THROUGH.
            BEFORE_VIEW_THROUGH(3);

            public final int value;

            ShowButtonType(int value) {
                this.value = value;
            }

            /**
             * Scans values() in declaration order and returns the constant whose value equals the
             * argument. For example, 2 gives AFTER_VIEW_THROUGH, while 4 or -1 throws
             * ParseException carrying ENUM_UNKNOWN_SHOW_BUTTON_TYPE and the value.
             */
            public static ShowButtonType fromValue(int value) throws ParseException {
                for (ShowButtonType that: ShowButtonType.values()) {
                    if (that.value == value) {
                        return that;
                    }
                }
                throw new ParseException(ErrorCode.ENUM_UNKNOWN_SHOW_BUTTON_TYPE, value);
            }
        }

        public static class ClickConfig {
            /**
             * A new ClickConfig starts with ClickType.NONE and an enablePlaytimeMs of 0.
             */
            public @NonNull ClickType clickType = ClickType.NONE;

            public @NonNull Integer enablePlaytimeMs = 0;

            @Override
            public String toString() {
                return "ClickConfig{" +
                        "clickType=" + clickType +
                        ", enablePlaytimeMs=" + enablePlaytimeMs +
                        '}';
            }
        }

        /**
         * The values run 0 to 4 in declaration order. This enum has no int-to-constant lookup of
         * its own.
         */
        public enum ClickType {
            NONE(0),
            PAUSE_RESUME(1),
            REDIRECT(2),
            PLAY_IN_FULLSCREEN(3),
            TOGGLE_SOUND(4);

            public final int value;

            ClickType(int value) {
                this.value = value;
            }
        }

        public static class LastFrame {
            public @NonNull Integer width;
            public @NonNull Integer height;

            /**
             * imageArea may be null, while clickArea is marked non-null.
             */
            public @Nullable RectangleArea imageArea;

            public @NonNull RectangleArea clickArea;

            @Override
            public String toString() {
                return "LastFrame{" +
                        "width=" + width +
                        ", height=" + height +
                        ", imageArea=" + imageArea +
                        ", clickArea=" + clickArea +
                        '}';
            }
        }

        public static class RectangleArea {
            /**
             * All four are boxed Integers with no default, so each is null until assigned.
             */
            public @NonNull Integer x;
            public @NonNull Integer y;
            public @NonNull Integer width;
            public @NonNull Integer height;

            @Override
            public String toString() {
                return "RectangleArea{" +
                        "x=" + x +
                        ", y=" + y +
                        ", width=" + width +
                        ", height=" + height +
                        '}';
            }
        }

        public static class OsPrompt {
            /**
             * titleText and descriptionText carry no nullness mark, unlike the two button texts
             * after them.
             */
            public String titleText;
            public String descriptionText;
            @Nullable
            public String installButtonText;
            @Nullable
            public String backButtonText;

            @Override
            public String toString() {
                return "OsPrompt{" +
                        "titleText='" + titleText + '\'' +
                        ", descriptionText='" + descriptionText + '\'' +
                        ", installButtonText='" + installButtonText + '\'' +
                        ", backButtonText='" + backButtonText + '\'' +
                        '}';
            }
        }

        public enum ClickPosition {
            NONE(0),
            TOP_LEFT(1),
            TOP_RIGHT(2),
            BOTTOM_LEFT(3),
            BOTTOM_RIGHT(4);

            public final int value;

            ClickPosition(int value) {
                this.value = value;
            }

            /**
             * Uses the same scan as ShowButtonType.fromValue. For example, 3 gives BOTTOM_LEFT and
             * 5 throws ParseException carrying ENUM_UNKNOWN_POSITION.
             */
            public static ClickPosition fromValue(int value) throws ParseException {
                for (ClickPosition that: ClickPosition.values()) {
                    if (that.value == value) {
                        return that;
                    }
                }
                throw new ParseException(ErrorCode.ENUM_UNKNOWN_POSITION, value);
            }
        }

        /**
         * Each constant carries its int value, but there is no lookup from an int back to a
         * constant here.
         */
        public enum PostMovieLayoutType {
            NONE(0),
            OS_PROMPT(1),
            HTML_PROMPT(2),
            LAST_FRAME(3);

            public final int value;

            PostMovieLayoutType(int value) {
                this.value = value;
            }
        }

        public enum PostMovieEventType {
            NONE(0),
            REPLAY_WITH_BEACON(1),
            REPLAY_WITHOUT_BEACON(2);

            public final int value;

            PostMovieEventType(int value) {
                this.value = value;
            }
        }

    }

    /**
     * An immutable pair linking one slot id to one config id. findConfigForSlotId reads these
     * pairs and lets the last pair for a slot win.
     */
    public static class SlotToConfigId {
        public final @NonNull String slotId;
        /**
         * A primitive int, so it always holds a number. findConfigForSlotId boxes it to Integer
         * when reading it.
         */
        public final @NonNull int configId;

        public SlotToConfigId(final @NonNull String slotId, final @NonNull int configId) {
            this.slotId = slotId;
            this.configId = configId;
        }

        @Override
        public String toString() {
            return "SlotToConfigId{" +
                    "slotId=" + slotId +
                    ", configId=" + configId +
                    "}";
        }
    }

    public enum SwitchState {
        UNSPECIFIED(0),
        ENABLED(1),
        DISABLED(2);

        SwitchState(int value) {
        }
    }

    /**
     * Both bounds are primitive longs and there is no constructor, so a new range reads 0 to 0
     * until its fields are set.
     */
    public static class CampaignTimeRange {
        public @NonNull long startTimeMs;
        public @NonNull long endTimeMs;

        @Override
        public String toString() {
            return "CampaignTimeRange{" +
                    "startTimeMs=" + startTimeMs +
                    ", endTimeMs=" + endTimeMs +
                    "}";
        }
    }
}
