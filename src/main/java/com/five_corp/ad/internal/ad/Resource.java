/*
 * Describes one file by url, with an optional path, a permanence flag and a pixel size. Equality
 * and hashing cover every field, so Resource values can be compared and used as keys. The create
 * helpers build size-less instances with width and height 0.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource {
    @NonNull
    public final String url;

    // パスの指定がない場合もある
    @Nullable
    public final String path;
    // note : パスが指定されている時に限り永久保存
    public final boolean isPermanent;

    // 画像のサイズを指定する必要がない（あえてHTML上ではサイズを指定していない場合など）場合は0, 0が渡される
    public final int width;
    public final int height;

    public Resource(@NonNull String url, @Nullable String path, int width, int height) {
        this.url = url;
        this.path = path;
        // Derived rather than passed in: a resource is permanent exactly when it has a path, e.g.
        // create(url, "x") is permanent and create(url) is not.
        isPermanent = (path != null);
        this.width = width;
        this.height = height;
    }
    public static Resource create(@NonNull String url) {
        return new Resource(url, null, 0, 0);
    }
    public static Resource create(String url, String path) {
        return new Resource(url, path, 0, 0);
    }

    @Override
    public boolean equals(Object o) {
        // Two resources match only when url, path, permanence, width and height all agree; the
        // path test treats two null paths as equal instead of calling equals on null.
        if (o == null) {
            return false;
        }
        if (!(o instanceof Resource)) {
            return false;
        }
        Resource b = (Resource) o;
        if (!url.equals(b.url)) {
            return false;
        }
        // pathがnullの場合もequalとみなすため
        if (!
            ((path == null && b.path == null) ||
             (path != null && b.path != null && path.equals(b.path)))
        ) {
            return false;
        }
        if (isPermanent != b.isPermanent) {
            return false;
        }
        if (width != b.width) {
            return false;
        }
        if (height != b.height) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with a null path counting as 0 and isPermanent as 1 or
        // 0, so equal resources always hash alike.
        int result = 1;
        result = 31 * result + url.hashCode();
        result = 31 * result + ((path != null) ? path.hashCode() : 0);
        result = 31 * result + ((isPermanent == true) ? 1 : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                ", url='" + url + '\'' +
                ", isPermanent=" + isPermanent +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
