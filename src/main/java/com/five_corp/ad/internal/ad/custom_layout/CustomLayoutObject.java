/*
 * Represents one element of a custom layout, tagged by objectType, with one payload field for each
 * kind: text, image, movie, HTML, animated image, progress bar, count circle or carousel. The
 * constructor stores what it is given and does not check that the filled payload matches the type.
 * createMovieObject builds the MOVIE case with every other payload null.
 */
package com.five_corp.ad.internal.ad.custom_layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.five_corp.ad.internal.ad.Resource;
import com.five_corp.ad.internal.ad.format_config.HtmlConfig;

public class CustomLayoutObject {
    @NonNull public final CustomLayoutObjectType objectType;
    // objectTypeに応じたフィールド以外は全部null
    @Nullable public final CustomLayoutObjectText text;
    @Nullable public final Resource image;
    @Nullable public final CustomLayoutObjectMovie movie;
    @Nullable public final HtmlConfig html;
    @Nullable public final CustomLayoutObjectAnimatedImage anime;
    @Nullable public final CustomLayoutObjectProgressBar progressBar;
    @Nullable public final CustomLayoutObjectCountCircle countCircle;
    @Nullable public final CustomLayoutObjectCarousel carousel;

    /**
     * Callers pass the payload that matches objectType and null for the rest. Nothing here
     * enforces that, so readers should branch on objectType before dereferencing a payload.
     */
    public CustomLayoutObject(
        @NonNull CustomLayoutObjectType objectType,
        @Nullable CustomLayoutObjectText text,
        @Nullable Resource image,
        @Nullable CustomLayoutObjectMovie movie,
        @Nullable HtmlConfig html,
        @Nullable CustomLayoutObjectAnimatedImage anime,
        @Nullable CustomLayoutObjectProgressBar progressBar,
        @Nullable CustomLayoutObjectCountCircle countCircle,
        @Nullable CustomLayoutObjectCarousel carousel) {
        this.objectType = objectType;
        this.text = text;
        this.image = image;
        this.movie = movie;
        this.html = html;
        this.anime = anime;
        this.progressBar = progressBar;
        this.countCircle = countCircle;
        this.carousel = carousel;
    }

    /**
     * For example, createMovieObject(m) yields objectType MOVIE, movie m, and null for the other
     * seven payloads.
     */
    public static CustomLayoutObject createMovieObject(@NonNull CustomLayoutObjectMovie movie) {
        return new CustomLayoutObject(
            CustomLayoutObjectType.MOVIE,
            null,
            null,
            movie,
            null,
            null,
            null,
            null,
            null);
    }

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Prints every payload, so the unused ones show as null.
        return "CustomLayoutObject{" +
            "objectType=" + objectType +
            ", text=" + text +
            ", image=" + image +
            ", movie=" + movie +
            ", html=" + html +
            ", anime=" + anime +
            ", progressBar=" + progressBar +
            ", countCircle=" + countCircle +
            ", carousel=" + carousel +
            '}';
    }
}
