/*
 * Holds one image loaded by url or path, with a reference count and a numeric state: 1 waiting for
 * an asynchronous load, 2 waiting to retry, 3 ready, 4 failed and 5 unloaded, starting at 0.
 * setSource stores the source and calls update. update either loads the sprite at once or, when
 * flag bit 1 is set, requests or queues an asynchronous load whose result arrives in onSceneReady.
 * retain, release, evict, unload, destroy and refresh move the image between ready and unloaded.
 * An http image that has no texture schedules retries from its draw calls.
 */
package com.solvelix.racetime;

class RemoteImage implements SceneListener {
    int state = 0;          // lifecycle state
    boolean persistent = false;
    String url = "";
    SpriteSheet texture = null;        // cached texture reference
    /**
     * Width and height stay 1 until a texture arrives.
     */
    int width = 1;
    int height = 1;
    int refCount = 0;
    int flags;          // bit 0x1 = load asynchronously
    /**
     * A time from App.millis that retry waits are measured against; 0 means no wait has started.
     */
    int retryTime = 0;
    int retryCount = 0;
    boolean usesPlatformPrefix = false;
    boolean isHttp = false;

    public int unload() {
        // Only an image that has not failed and has no references is unloaded. flags becomes 1, so
        // a later update loads it asynchronously.
        if (this.state != 4 && this.refCount == 0) {
            if (this.texture != null) {
                this.texture.release();
                this.texture = null;
            }

            this.state = 5;
            this.flags = 1;
            this.retryCount = 0;
        }

        return 0;
    }

    public int releaseIfUnused() {
        // Unloads only a ready image whose references have dropped to zero or below.
        if (this.state == 3 && this.refCount <= 0) {
            this.unload();
        }

        return 0;
    }

    public final String getFullUrl() {
        // The resource path prefix is added only to plain paths, not to http URLs or paths marked
        // with the platform prefix.
        return !this.usesPlatformPrefix && !this.isHttp ? ResourceManager.pathPrefix + this.url : this.url;
    }

    public final int requestLoad() {
        // The load counter raised here is lowered in onSceneReady when the result arrives.
        ResourceManager.incrementLoad();
        AssetManager.loadImage(this.getFullUrl(), 1, SpriteSheet.defaultFlags, this);
        return 0;
    }

    // core state machine: transitions state based on current condition
    public int update() {
        // A texture kept through evict is shown again without reloading.
        if (this.texture != null && this.state == 5) {
            ResourceManager.addToDisplay(this);
            this.state = 3;   // READY
        } else if (this.texture == null && this.state != 4 && this.url.compareTo("") != 0) {
            if ((this.flags & 1) != 0) {
                this.state = 1;   // PENDING — will load
                if (ResourceManager.hasCapacity() != 0) {
                    this.requestLoad();
                } else {
                    ResourceManager.addQueued(this);
                }
            } else {
                this.texture = AssetManager.getSprite(this.getFullUrl(), 1, SpriteSheet.defaultFlags);
                if (this.texture != null) {
                    this.width = this.texture.getFrameWidth();
                    this.height = this.texture.getFrameHeight();
                    this.state = 3;
                } else if (this.state != 1) {
                    this.state = 4;   // FAILED
                }
            }
        }

        return 0;
    }

    // Resets retry count to zero, allowing retries to resume
    public final int resetRetries() {
        this.retryCount = 0;
        return 0;
    }

    // main setup method; sets source url, persistence flag and load flags
    public final RemoteImage setSource(String url, boolean persistent, int flags, boolean usesPlatformPrefix) {
        this.url = url;
        this.persistent = persistent;
        this.flags = flags;
        this.usesPlatformPrefix = usesPlatformPrefix;
        // An http source never persists. A url starting with "gp:" instead gets the
        // platform-prefix flag, so getFullUrl adds no prefix.
        if (url.startsWith("http")) {
            this.isHttp = true;
            // remote URLs are always loaded asynchronously
            if ((this.flags & 1) == 0) this.flags += 1;
            this.persistent = false;
        } else if (!usesPlatformPrefix && url.startsWith("gp:")) {
            this.usesPlatformPrefix = true;
        }
        this.update();

        // Small images, with both sides at most 256, are not kept persistent: 256×128 drops the
        // flag, while 512×128 keeps it.
        if (persistent && this.width <= 256 && this.height <= 256) {
            this.persistent = false;
        }

        // Cached under the url as given, not under the prefixed full url.
        ResourceManager.putCached(url, this);
        return this;
    }

    public SpriteSheet getTexture() {
        return this.texture;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * The image's length: its height, the long side of a top-down car (CarData reads it).
     */
    public int getLength() {
        return this.height;
    }

    public int retain() {
        // A failed image does not count references. Retaining an unloaded image shows it again or
        // reloads it through update.
        if (this.state != 4) {
            ++this.refCount;
            if (this.state == 5) {
                // unloaded state: load again
                this.update();
            }
        }
        return 0;
    }

    public final RemoteImage self() {
        return this;
    }

    public int evict() {
        // Only persistent images are evicted. A ready one leaves the display but keeps its
        // texture, so update can show it again. A pending load is marked unloaded, so onSceneReady
        // releases its result.
        if (this.persistent && this.state != 5) {
            if (this.texture != null) {
                ResourceManager.removeFromDisplay(this);
                this.state = 5;
            } else if (this.state == 1) {
                this.state = 5;
            }
        }

        return 0;
    }

    public int release() {
        // Failed images and zero counts are left alone. The last release of a persistent image
        // evicts it, while non-persistent images wait for unload.
        if (this.refCount > 0 && this.state != 4) {
            --this.refCount;
            if (this.persistent && this.refCount == 0 && this.state != 5) {
                this.evict();
            }
        }
        return 0;
    }

    public boolean isPending() {
        return this.state == 1 || this.state == 2;
    }

    /**
     * http images always report as drawable. Others cannot be drawn while pending, waiting to
     * retry or unloaded, and can be drawn in any other state.
     */
    public boolean canDraw() {
        boolean result = true;
        if (!this.isHttp) {
            int current = this.state;
            if (current != 3 && current != 4) {
                if (current == 1) {
                    result = false;
                } else if (current == 2) {
                    result = false;
                } else if (current == 5) {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean isFailed() {
        return this.state == 4;
    }

    // Manages texture retry logic with a delay growing per retry
    public final int scheduleRetry() {

        // Allows at most 4 retries and none while a load is pending. A failed image starts a wait
        // with retryTime set to now plus Random.next(1000). An unloaded image gets a retryTime
        // about 4 seconds in the past, so it retries almost at once.
        if (this.retryCount < 4 && this.state != 1) {
            int now = App.millis();
            if (this.state == 4) {
                this.state = 2;
            }

            if (this.state == 5) {
                this.state = 2;
                this.retryTime = now - 4000 + (int)Random.next(100.0F);
            }

            if (this.state == 2) {
                if (this.retryTime == 0) {
                    this.retryTime = now + (int)Random.next(1000.0F);
                } else {
                    // The required gap grows with retryCount: any gap before the first retry, over
                    // 4000 ms after one, over 8000 ms after two. A retry sets state 1 and calls
                    // update, which requests the load for an http source because such sources are
                    // always asynchronous.
                    if (FloatMath.abs(now - this.retryTime) > this.retryCount * 4000) {
                        this.retryTime = 0;
                        ++this.retryCount;
                        this.state = 1;
                        this.update();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Draws a source rectangle of the texture. Without a texture, an http image uses the call to
     * drive its retries, and any other image draws nothing.
     */
    public int draw(float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        if (this.texture != null) {
            GraphicsState.drawImageRect(this.texture, x, y, srcX, srcY, srcWidth, srcHeight, 0);
        } else if (this.isHttp) {
            this.scheduleRetry();
        }
        return 0;
    }

    public int drawTransformed(float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, float rotation, float scaleX, float scaleY) {
        if (this.texture != null) {
            GraphicsState.drawImageRectTransformed(this.texture, x, y, srcX, srcY, srcWidth, srcHeight, rotation, scaleX, scaleY, 0);
        } else if (this.isHttp) {
            this.scheduleRetry();
        }
        return 0;
    }

    public int drawAt(float x, float y) {
        if (this.texture != null) {
            GraphicsState.drawImage(this.texture, x, y, 0);
        } else if (this.isHttp) {
            this.scheduleRetry();
        }
        return 0;
    }

    public int drawScaled(float x, float y, float rotation, float scaleX, float scaleY) {
        if (this.texture != null) {
            GraphicsState.drawImageTransformed(this.texture, x, y, rotation, scaleX, scaleY, 0);
        } else if (this.isHttp) {
            this.scheduleRetry();
        }
        return 0;
    }

    // called when an asynchronous image load finishes
    @Override
    public final void onSceneReady(SpriteSheet image, String path, Updatable request) {
        // Balances the load counter raised in requestLoad.
        ResourceManager.decrement();
        // If the image was unloaded while loading, an arrived image is released rather than kept,
        // and a null result marks the image failed.
        if (this.state == 5) {
            if (image != null) {
                image.release();
            } else {
                this.state = 4;
            }
        } else if (this.state == 1) {
            if (image != null) {
                this.texture = image;
                this.width = image.getFrameWidth();
                this.height = image.getFrameHeight();
                this.state = 3;
            } else {
                this.state = 4;
                if (this.isHttp) {
                    this.scheduleRetry();
                }
            }
        }

    }

    /**
     * True while the image is ready with its texture.
     */
    public final boolean isLoaded() {
        return this.state == 3 && this.texture != null;
    }

    /**
     * True when the image could not be loaded (the same as isFailed).
     */
    public final boolean isMissing() {
        return this.isFailed();
    }

    /**
     * Drops the texture whatever the references (the graphics were lost); refresh loads it again.
     */
    public final int destroy() {
        // Ignores references, unlike unload. Only a ready image becomes unloaded, so a failed or
        // pending image keeps its state.
        if (this.texture != null) {
            this.texture.release();
            this.texture = null;
        }
        if (this.state == 3) {
            this.state = 5;
        }
        return 0;
    }

    /**
     * Loads again an image that is still referenced but has lost its texture.
     */
    public final int refresh() {
        // Needs state 5 and at least one reference. With no texture left, update then starts a new
        // load.
        if (this.state == 5 && this.refCount > 0) {
            this.update();
        }
        return 0;
    }
}
