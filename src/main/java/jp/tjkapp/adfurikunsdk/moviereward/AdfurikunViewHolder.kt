package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The size in pixels that a view ad is laid out in.
 */
class AdfurikunViewHolder(var width: Int, var height: Int)
