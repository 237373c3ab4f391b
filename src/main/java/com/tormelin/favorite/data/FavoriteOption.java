/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.tormelin.favorite.data;

public class FavoriteOption {
}
