/*
 * Subclass of Glide's RequestBuilder whose option setters and load overloads return GlideRequest,
 * so a call chain keeps this subtype to its end. Each option setter applies one option to
 * getMutableOptions(), stores the result back in requestOptions and returns this, so the chain
 * keeps working on the same builder object. The apply and load overrides delegate to
 * RequestBuilder and cast its result back. The constructor is package-private, so only code in
 * com.ixmelor can create one.
 */
package com.ixmelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestBuilder in the shape of Glide's generated API: the option and load methods the app
 * chains return GlideRequest, so a chain keeps its type.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Package-private; the arguments pass straight to RequestBuilder.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // The result is stored back in requestOptions, so the builder's own options carry the
        // change and each later setter in the chain builds on it.
        this.requestOptions = getMutableOptions().diskCacheStrategy(strategy);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        this.requestOptions = getMutableOptions().placeholder(drawable);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        this.requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        this.requestOptions = getMutableOptions().error(drawable);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        this.requestOptions = getMutableOptions().error(resourceId);
        return this;
    }

    // Both sizes go unchanged to RequestOptions.override, which applies its own range rules.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        this.requestOptions = getMutableOptions().override(width, height);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        this.requestOptions = getMutableOptions().centerCrop();
        return this;
    }

    // Java allows @SafeVarargs only on methods that cannot be overridden, which is why this one is
    // final; the varargs array is handed on as it is.
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        this.requestOptions = getMutableOptions().transforms(transformations);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
        // Casts the superclass result back to GlideRequest so the chain keeps this type; the cast
        // assumes RequestBuilder returns the builder it was called on.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    // The parameter is a nullable Integer, and its annotations accept either a raw or a drawable
    // resource id.
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }
}
