package com.belnovex.iphotos.collectiongallery.model;

/**
 * An item a collection grid shows; PhotoGridAdapter takes each of its items as one.
 */
public interface CollectionItem {
}
