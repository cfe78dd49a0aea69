package com.ixmelor;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type in the shape of Glide's generated API. The app declares no option
 * extensions, so it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
