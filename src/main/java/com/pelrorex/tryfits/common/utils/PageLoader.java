/*
 * A single destroy hook, so page-by-page loaders can be released without the screen knowing their
 * type.
 */
package com.pelrorex.tryfits.common.utils;

/**
 * Something a screen loads page by page; BaseActivity destroys it with the screen.
 */
public interface PageLoader {

    void destroy();
}
