/*
 * Assembles one Ad from mutable public fields and, in build, gathers every Resource the ad refers
 * to into one flat list. Callers assign whatever fields they have, then call build. build starts
 * the list with the numbered resources and then walks each page in pageList: format, in-feed and
 * bounce resources, the button and background images of the full-screen mid and post configs, and
 * the objects of every custom layout reached along the way. The Ad constructor receives each field
 * together with that list, so the list reflects the builder's state at the moment build runs.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.internal.ad.beacon.Beacon;
import com.five_corp.ad.internal.ad.beacon.ExtraTrackingBeacon;
import com.five_corp.ad.internal.ad.custom_layout.CustomLayoutConfig;
import com.five_corp.ad.internal.ad.custom_layout.CustomLayoutObjectConfig;
import com.five_corp.ad.internal.ad.format_config.FormatConfig;
import com.five_corp.ad.internal.ad.third_party.ThirdPartyAdFeature;

import java.util.ArrayList;
import java.util.List;

public class AdBuilder {
    @Nullable
    public String slotId;
    @NonNull
    public CreativeType creativeType = CreativeType.MOVIE;
    @Nullable
    public String ots;
    @Nullable
    public Long adServerTimestampMs;
    @Nullable
    public CcId ccId;
    @Nullable
    public FrequencyCapType frequencyCapType;

    @NonNull
    public AdFormat adFormat = AdFormat.INSTRUCTURED_BY_SERVER; // default is instructured
    @Nullable
    public Long nextPlayableTimestampMs;
    @Nullable
    public List<Ad.CampaignTimeRange> adElements;
    /**
     * Handed to Ad unchanged when the caller leaves it alone; build itself does no arithmetic with
     * it or with secondaryScoreFactor.
     */
    public double adScoreFactor = 0.9;
    @Nullable
    public MovieSourceType movieSourceType;
    @Nullable
    public Integer movieLengthMs;
    public PlayerType playerType = PlayerType.FULL_CACHE_PLAYER;
    @Nullable
    public EndCardConfig endCardConfig;

    @NonNull
    public SdkRedirectType sdkRedirectType = SdkRedirectType.REDIRECT_IN_BROWSER;
    @NonNull
    public AppRedirectType appRedirectType = AppRedirectType.REDIRECT_IN_BROWSER;
    @Nullable
    public String landingUrl;
    @Nullable
    public String blackListedSlotIds;
    @Nullable
    public List<String> whiteListedSlotIds;
    @Nullable
    public List<String> excludedSlotIds;
    /**
     * Passed through as set; it is 1 rather than 0 when never assigned.
     */
    public int skipDelayMs = 1;

    /**
     * These five numbered resources head the collected list in primary-to-quinary order, and each
     * null optional one is left out; e.g. with primary and tertiary set, the list starts [primary,
     * tertiary] before any page resources.
     */
    @Nullable
    public Resource primaryResource;
    @Nullable
    public Resource secondaryResource;
    @Nullable
    public Resource tertiaryResource;
    @Nullable
    public Resource quaternaryResource;
    @Nullable
    public Resource quinaryResource;

    @Nullable
    public String adId;
    @Nullable
    public Object extra;

    @Nullable
    public String title;
    @Nullable
    public String buttonText;
    @Nullable
    public String description;
    @Nullable
    public String restriction;

    /**
     * Both lists start empty, so a builder with no pages produces a resource list holding only the
     * numbered resources.
     */
    @NonNull
    public List<Ad.SlotToConfigId> mediaList = new ArrayList<>();
    @NonNull
    public List<Ad.Config> pageList = new ArrayList<>();
    /**
     * Starts as an empty list although annotated Nullable; build does not read it and forwards it
     * as it stands.
     */
    @Nullable
    public List<ExtraTrackingBeacon> beaconList = new ArrayList<>();

    public double secondaryScoreFactor = 0.5;

    @Nullable
    public Beacon viewBeacon;
    @Nullable
    public Beacon clickBeacon;
    @Nullable
    public List<Beacon> progressBeacons;

    @Nullable
    public ThirdPartyAdFeature thirdPartyAdFeature;

    @Nullable
    public String clickThroughUrl;

    /**
     * Builds a new Ad from the current field values. The resource list is local, so a second call
     * rescans everything and yields a fresh list rather than appending to an earlier one.
     */
    public Ad build() {
        if (
            slotId == null ||
            ots == null ||
            adServerTimestampMs == null ||
            ccId == null ||
            nextPlayableTimestampMs == null ||
            movieSourceType == null ||
            movieLengthMs == null ||
            primaryResource == null ||
            viewBeacon == null ||
            clickBeacon == null
        ) {
            // missing required fields are not rejected here
        }

        // The list is ordered as follows: numbered resources first, then for each page in pageList
        // order its format, in-feed and bounce resources, its full-screen images, and finally its
        // custom layout object images. For example, with primaryResource set and one page whose
        // inFeedConfig holds r1 and r2 and whose customLayoutConfig has one object with image i,
        // the list is [primary, r1, r2, i]. No deduplication is done, so a Resource reached twice
        // appears twice.
        List<Resource> resources = new ArrayList<>();

        // Added without a null check, so it is always element 0 and page resources start at index
        // 1 or later.
        resources.add(primaryResource);
        if (secondaryResource != null) {
            resources.add(secondaryResource);
        }
        if (tertiaryResource != null) {
            resources.add(tertiaryResource);
        }
        if (quaternaryResource != null) {
            resources.add(quaternaryResource);
        }
        if (quinaryResource != null) {
            resources.add(quinaryResource);
        }

        // Each page is handled on its own, and the sections below are independent, so a page
        // carrying several configs contributes resources from all of them.
        for (Ad.Config config : pageList) {
            if (config.postMovieConfig != null) {
                // Only the htmlPrompt format of the post-movie config is scanned for resources.
                if (config.postMovieConfig.htmlPrompt != null) {
                    FormatConfig formatConfig = config.postMovieConfig.htmlPrompt;
                    if (formatConfig.resources != null) {
                        resources.addAll(formatConfig.resources);
                    }
                }
            }
            if (config.inFeedConfig != null) {
                if (config.inFeedConfig.resources != null) {
                    resources.addAll(config.inFeedConfig.resources);
                }
            }
            if (config.bounceConfig != null) {
                if (config.bounceConfig.resources != null) {
                    resources.addAll(config.bounceConfig.resources);
                }
            }
            // Built fresh for each page. It gathers the page's own custom layout plus the default
            // and landscape layouts of any mid or post custom layout config. Their objects are
            // scanned only after all button and background images of the page have been added.
            List<CustomLayoutConfig> customLayoutConfigs = new ArrayList<>();
            if (config.customLayoutConfig != null) {
                customLayoutConfigs.add(config.customLayoutConfig);
            }
            // midConfig and postConfig are read without null checks, so a page with a full-screen
            // config must set both or build throws a NullPointerException.
            if (config.newFullScreenConfig != null) {
                Ad.NewFullScreenConfig newFullScreenConfig = config.newFullScreenConfig;
                if (newFullScreenConfig.midConfig.midButtonPlacementConfig != null) {
                    if (newFullScreenConfig.midConfig.midButtonPlacementConfig.exitButtonConfig != null &&
                            newFullScreenConfig.midConfig.midButtonPlacementConfig.exitButtonConfig.object.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midButtonPlacementConfig.exitButtonConfig.object.image);
                    }
                    if (newFullScreenConfig.midConfig.midButtonPlacementConfig.redirectButtonConfig != null &&
                            newFullScreenConfig.midConfig.midButtonPlacementConfig.redirectButtonConfig.object.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midButtonPlacementConfig.redirectButtonConfig.object.image);
                    }
                    // The toggle sound button adds two images, enabled state first, each only when
                    // its own image is non-null; the checks dereference enabledObject and
                    // disabledObject, which must therefore be set.
                    if (newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig != null &&
                            newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig.enabledObject.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig.enabledObject.image);
                    }
                    if (newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig != null &&
                            newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig.disabledObject.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midButtonPlacementConfig.toggleSoundButtonConfig.disabledObject.image);
                    }
                }
                // Adds the same button images as the button placement above, followed by the
                // default and then the landscape background image.
                if (newFullScreenConfig.midConfig.midCustomLayoutConfig != null) {
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.exitButtonConfig != null &&
                        newFullScreenConfig.midConfig.midCustomLayoutConfig.exitButtonConfig.object.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.exitButtonConfig.object.image);
                    }
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.redirectButtonConfig != null &&
                        newFullScreenConfig.midConfig.midCustomLayoutConfig.redirectButtonConfig.object.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.redirectButtonConfig.object.image);
                    }
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig != null &&
                        newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig.enabledObject.image != null) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig.enabledObject.image);
                    }
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig != null &&
                        newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig.disabledObject.image != null
                    ) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.toggleSoundButtonConfig.disabledObject.image);
                    }
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.backgroundImageDefault != null) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.backgroundImageDefault);
                    }
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.backgroundImageLandscape != null) {
                        resources.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.backgroundImageLandscape);
                    }

                    // The default layout is queued unconditionally because it is non-null by
                    // annotation; the landscape one is queued only when present.
                    customLayoutConfigs.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.customLayoutConfigDefault);
                    if (newFullScreenConfig.midConfig.midCustomLayoutConfig.customLayoutConfigLandscape != null) {
                        customLayoutConfigs.add(newFullScreenConfig.midConfig.midCustomLayoutConfig.customLayoutConfigLandscape);
                    }
                }
                // The call-to-action button placement contributes its exit and redirect button
                // images, its own image, then one image per entry in buttons, in list order.
                if (newFullScreenConfig.postConfig.callToActionButtonPlacementConfig != null) {
                    CallToActionButtonPlacementConfig ctaButtonConfig = newFullScreenConfig.postConfig.callToActionButtonPlacementConfig;
                    if (ctaButtonConfig.exitButtonConfig != null && ctaButtonConfig.exitButtonConfig.object.image != null) {
                        resources.add(ctaButtonConfig.exitButtonConfig.object.image);
                    }
                    if (ctaButtonConfig.redirectButtonConfig != null && ctaButtonConfig.redirectButtonConfig.object.image != null) {
                        resources.add(ctaButtonConfig.redirectButtonConfig.object.image);
                    }
                    if (ctaButtonConfig.image != null) {
                        resources.add(ctaButtonConfig.image);
                    }
                    if (ctaButtonConfig.buttons != null) {
                        for (CtaButton ctaButton : ctaButtonConfig.buttons) {
                            resources.add(ctaButton.object.image);
                        }
                    }
                }
                // The call-to-action custom layout follows the same pattern as the mid custom
                // layout: button images, its own image, the two backgrounds, then its layouts
                // queued for the object scan.
                if (newFullScreenConfig.postConfig.callToActionCustomLayoutConfig != null) {
                    CallToActionCustomLayoutPlacementConfig ctaCustomLayoutConfig = newFullScreenConfig.postConfig.callToActionCustomLayoutConfig;
                    if (ctaCustomLayoutConfig.exitButtonConfig != null && ctaCustomLayoutConfig.exitButtonConfig.object.image != null) {
                        resources.add(ctaCustomLayoutConfig.exitButtonConfig.object.image);
                    }
                    if (ctaCustomLayoutConfig.redirectButtonConfig != null && ctaCustomLayoutConfig.redirectButtonConfig.object.image != null) {
                        resources.add(ctaCustomLayoutConfig.redirectButtonConfig.object.image);
                    }
                    if (ctaCustomLayoutConfig.image != null) {
                        resources.add(ctaCustomLayoutConfig.image);
                    }
                    if (ctaCustomLayoutConfig.backgroundImageDefault != null) {
                        resources.add(ctaCustomLayoutConfig.backgroundImageDefault);
                    }
                    if (ctaCustomLayoutConfig.backgroundImageLandscape != null) {
                        resources.add(ctaCustomLayoutConfig.backgroundImageLandscape);
                    }

                    customLayoutConfigs.add(ctaCustomLayoutConfig.customLayoutConfigDefault);
                    if (ctaCustomLayoutConfig.customLayoutConfigLandscape != null) {
                        customLayoutConfigs.add(ctaCustomLayoutConfig.customLayoutConfigLandscape);
                    }
                }
            }
            // Each object of each queued layout may add several resources: its image, every image
            // of an animated image, its format's resources, the progress bar's foreground then
            // background image, and every carousel image. For example, an object with a two-image
            // animated image and a progress bar holding both images adds four.
            for (CustomLayoutConfig customLayoutConfig: customLayoutConfigs) {
                for (CustomLayoutObjectConfig objectConfig : customLayoutConfig.objects) {
                    if (objectConfig.content.image != null) {
                        resources.add(objectConfig.content.image);
                    }
                    if (objectConfig.content.animatedImage != null) {
                        resources.addAll(objectConfig.content.animatedImage.images);
                    }
                    if (objectConfig.content.formatConfig != null && objectConfig.content.formatConfig.resources != null) {
                        resources.addAll(objectConfig.content.formatConfig.resources);
                    }
                    if (objectConfig.content.progressBar != null && objectConfig.content.progressBar.foregroundImage != null) {
                        resources.add(objectConfig.content.progressBar.foregroundImage);
                    }
                    if (objectConfig.content.progressBar != null && objectConfig.content.progressBar.backgroundImage != null) {
                        resources.add(objectConfig.content.progressBar.backgroundImage);
                    }
                    if (objectConfig.content.carousel != null) {
                        resources.addAll(objectConfig.content.carousel.images);
                    }
                }
            }
        }

        // Arguments follow the field declaration order, with the collected resources passed last.
        return new Ad(
                slotId,
                creativeType,
                ots,
                adServerTimestampMs,
                ccId,
                frequencyCapType,
                adFormat,
                nextPlayableTimestampMs,
                adElements,
                adScoreFactor,
                movieSourceType,
                movieLengthMs,
                playerType,
                endCardConfig,
                sdkRedirectType,
                appRedirectType,
                landingUrl,
                blackListedSlotIds,
                whiteListedSlotIds,
                excludedSlotIds,
                skipDelayMs,
                primaryResource,
                secondaryResource,
                tertiaryResource,
                quaternaryResource,
                quinaryResource,
                adId,
                extra,
                title,
                buttonText,
                description,
                restriction,
                mediaList,
                pageList,
                beaconList,
                secondaryScoreFactor,
                viewBeacon,
                clickBeacon,
                progressBeacons,
                thirdPartyAdFeature,
                clickThroughUrl,
                resources
        );
    }
}
