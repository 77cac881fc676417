/*
 * Holds the settings for a button that redirects the page: position, size, display type and
 * object, all public and mutable, plus a toString for logs.
 */
package com.five_corp.ad.internal.ad;

import androidx.annotation.NonNull;

/**
 * ページをリダイレクトさせるボタンの設定。
 */
public class RedirectButtonConfig {

    /**
     * 表示位置の情報。
     */
    @NonNull public ElementPosition position;

    /**
     * 表示サイズの情報。
     */
    @NonNull public ElementSize size;
    @NonNull public ElementDisplayType displayType;
    @NonNull public ElementObject object;

    @SuppressWarnings("DefaultLocale")
    @Override
    public String toString() {
        // Each %s calls the field's own toString and prints null for an unset field.
        return String.format("RedirectButtonConfig{position=%s, size=%s, displayType=%s, object=%s}", position, size, displayType, object);
    }
}
