package com.tormelin.favorite.model;

/** Another name of {@link com.tormelin.favorite.data.FavoriteItem}. */
public class FavoriteItem extends com.tormelin.favorite.data.FavoriteItem {
}
