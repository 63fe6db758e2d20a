/*
 * Shows a user's portrait as two labels: one holds a default portrait name derived from the user
 * id, the other a photo URL picked from several sources. The setters store each id and either take
 * an already cached URL at once or raise a pending flag. update runs each frame, fetches pending
 * photos once the entity is visible, and polls again after a failure. Every change that matters
 * ends in refresh, which rebuilds both label texts. Instances come from a pool through obtain and
 * create, and recycle restores every field before calling Entity's recycle.
 */
package com.solvelix.racetime;

class AvatarPortrait extends Entity {
    String userId;
    String portraitName;
    FittedLabel portraitSprite;
    String facebookId;
    String socialId;
    boolean socialPending;
    boolean socialFailed;
    String socialPhoto;
    String resizedUrl;
    String facebookPhotoUrl;
    String fallbackPhotoUrl;
    FittedLabel nameLabel;
    boolean facebookLoading;
    String photoKey;
    boolean photoFailed;
    boolean photoLoading;
    String title;
    /**
     * With true (the default), update fetches only after the world Y has stayed the same across a
     * 50 ms check. With false, it fetches on the first visible frame.
     */
    boolean immediate;
    boolean hidden;
    boolean portraitReady;
    /**
     * Time in ms when the current stillness check began, 0 meaning none has begun. The Facebook,
     * photo-key and social fetch paths all share it, and update never sets it back to 0.
     */
    int waitStart;
    /**
     * World Y recorded when the wait began; update compares it with the current world Y once 50 ms
     * have passed.
     */
    float lastX;

    public AvatarPortrait() {
        this.userId = "";
        this.portraitName = "portrait";
        this.portraitSprite = null;
        this.facebookId = "";
        this.socialId = "";
        this.socialPending = false;
        this.socialFailed = false;
        this.socialPhoto = "";
        this.resizedUrl = "";
        this.facebookPhotoUrl = "";
        this.fallbackPhotoUrl = "";
        this.nameLabel = null;
        this.facebookLoading = false;
        this.photoKey = "";
        this.photoFailed = false;
        this.photoLoading = false;
        this.title = "";
        this.immediate = true;
        this.hidden = false;
        this.portraitReady = false;
        this.waitStart = 0;
        this.lastX = 0.0f;
    }

    public static AvatarPortrait create(final Entity parent, final int depth,
                                        final UiNode widget, final String userId,
                                        final String facebookId, final String photoKey,
                                        final String title, final String socialId) {
        // obtain may return a recycled instance, and initialize then applies the new profile on
        // top of the values recycle left.
        AvatarPortrait entity = (AvatarPortrait) ArrayUtil.cast(AvatarPortrait.class, obtain());
        entity.initialize(parent, depth, widget, userId, facebookId, photoKey, title, socialId);
        return entity;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(202);
        // Reuses a pooled instance when one exists; a new one gets pool number 202 through
        // setDepth, which forwards to setPoolType.
        return (pool.size() > 0) ? pool.pop() : new AvatarPortrait().setDepth(202);
    }

    /**
     * Creates both labels on first use and otherwise resizes them to the current size, then
     * recomputes their texts. initialize, layout and the id and key setters call it whenever
     * something changes.
     */
    public final int refresh() {
        if (this.portraitSprite == null) {
            this.portraitSprite = FittedLabel.create(this, 0, 0.0f, 0.0f,
                    this.getWidth(), this.getHeight(), "", 16777215, 0.0f, 0.0f, 1.0f, 1.0f, false);
        } else {
            this.portraitSprite.resize(this.getWidth(), this.getHeight());
        }
        // The derived portraitName shows only when there is no Facebook id and either no social id
        // or a social photo that is neither pending nor failed and is not "none". In every other
        // case the generic "portrait" is shown.
        if (this.facebookId.length() == 0
                && (this.socialId.length() == 0 || (!this.socialPending && !this.socialFailed
                && this.socialPhoto.compareTo("none") != 0))) {
            this.portraitSprite.setText(this.portraitName);
        } else {
            this.portraitSprite.setText("portrait");
        }
        String url = "";
        // URL priority: Facebook photo first, then fallbackPhotoUrl, then a social photo other
        // than "none". The resized FriendsCache URL is used only when all three are empty, so with
        // resizedUrl and socialPhoto both set, the social photo wins.
        if (this.resizedUrl.length() != 0) {
            url = this.resizedUrl;
        }
        if (this.facebookPhotoUrl.length() != 0) {
            url = this.facebookPhotoUrl;
        } else if (this.fallbackPhotoUrl.length() != 0) {
            url = this.fallbackPhotoUrl;
        } else if (this.socialPhoto.length() != 0 && this.socialPhoto.compareTo("none") != 0) {
            url = this.socialPhoto;
        }
        if (this.nameLabel == null) {
            this.nameLabel = FittedLabel.create(this, 0, 0.0f, 0.0f,
                    this.getWidth(), this.getHeight(), "", 16777215, 0.0f, 0.0f, 1.0f, 1.0f, false);
        } else {
            this.nameLabel.resize(this.getWidth(), this.getHeight());
        }
        if (url.compareTo(this.nameLabel.getText()) != 0) {
            this.nameLabel.setText(url);
        }
        return 0;
    }

    public final int initialize(final Entity parent, final int depth,
                                final UiNode widget, final String userId,
                                final String facebookId, final String photoKey,
                                final String title, final String socialId) {
        super.initFromWidget(parent, depth, widget, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        this.setUserId(userId);
        this.setFacebookId(facebookId);
        this.setPhotoKey(photoKey);
        this.setTitle(title);
        this.setSocialId(socialId);
        // Each setter refreshes only when its value changes, so on a recycled instance given
        // all-empty arguments none of them would. This closing refresh makes sure both labels
        // exist and match the widget size.
        this.refresh();
        return 0;
    }

    public final int setUserId(final String userId) {
        if (userId.compareTo(this.userId) != 0) {
            this.userId = userId;
            if (this.userId.length() != 0) {
                // Pick one of 20 default portraits from a weighted character sum of the id.
                int hash = 0;
                int idx = 1;
                for (int i = 0; i < this.userId.length(); ++i) {
                    hash += this.userId.charAt(i) * idx;
                    ++idx;
                }
                // Example: "ab" gives 97*1 + 98*2 = 293, and 293 % 20 + 1 = 14, so the name is
                // "portrait_14".
                this.portraitName = "portrait_" + String.valueOf(hash % 20 + 1);
            } else {
                this.portraitName = "portrait";
            }
            this.refresh();
        }
        return 0;
    }

    /**
     * Calls the same setters as initialize in the same order, but it does not reinitialize the
     * entity or finish with a refresh, so only changed values trigger one.
     */
    public final int setProfile(final String userId, final String facebookId,
                                final String photoKey, final String title,
                                final String socialId) {
        this.setUserId(userId);
        this.setFacebookId(facebookId);
        this.setPhotoKey(photoKey);
        this.setTitle(title);
        this.setSocialId(socialId);
        return 0;
    }

    public final AvatarPortrait setDepth(final int depth) {
        super.setPoolType(depth);
        return this;
    }

    /**
     * Builds the 120 by 120 Facebook picture address for an id. setFacebookId checks it against
     * the resource cache, and update assigns it when Facebook loading ends.
     */
    public final String getPictureUrl(final String id) {
        return "https://graph.facebook.com/" + id + "/picture?width=120&height=120";
    }

    @Override
    public final int update(final float delta) {
        // Photos are fetched only once the portrait is visible and, unless loading
        // is immediate, its vertical position has stayed the same for 50 ms.
        if (this.facebookLoading) {
            if (this.isVisible() && (this.getParent() == null || this.isInView())) {
                // With immediate true, the first visible frame records the time and world Y. The
                // fetch runs on a later frame at least 50 ms on if Y is unchanged; any movement
                // restarts the wait. For example, if waiting starts at 1000, nothing happens at
                // 1030, and at 1060 the fetch runs if Y still matches, or waiting restarts from
                // 1060.
                if (this.immediate) {
                    if (this.waitStart == 0) {
                        this.waitStart = App.getTimeMillis();
                        this.lastX = this.getWorldY();
                    } else if (App.getTimeMillis() - this.waitStart >= 50) {
                        if (this.getWorldY() == this.lastX) {
                            this.facebookLoading = false;
                            if (this.facebookId.length() != 0) {
                                this.facebookPhotoUrl = this.getPictureUrl(this.facebookId);
                            }
                            this.refresh();
                        } else {
                            this.waitStart = App.getTimeMillis();
                            this.lastX = this.getWorldY();
                        }
                    }
                } else {
                    this.facebookLoading = false;
                    if (this.facebookId.length() != 0) {
                        this.facebookPhotoUrl = this.getPictureUrl(this.facebookId);
                    }
                    this.refresh();
                }
            }
        } else if (this.photoLoading) {
            if (this.isVisible() && (this.getParent() == null || this.isInView())) {
                if (this.immediate) {
                    if (this.waitStart == 0) {
                        this.waitStart = App.getTimeMillis();
                        this.lastX = this.getWorldY();
                    } else if (App.getTimeMillis() - this.waitStart >= 50) {
                        if (this.getWorldY() == this.lastX) {
                            // An empty result sets photoFailed, so later frames poll
                            // getAvatarUrlOrEmpty until a URL appears.
                            final String avatarUrl = FriendsCache.getAvatar(this.photoKey, false);
                            if (avatarUrl.length() != 0) {
                                this.resizedUrl = this.resizeUrl(avatarUrl);
                            } else {
                                this.photoFailed = true;
                            }
                            this.photoLoading = false;
                            this.refresh();
                        } else {
                            this.waitStart = App.getTimeMillis();
                            this.lastX = this.getWorldY();
                        }
                    }
                } else {
                    final String avatarUrl = FriendsCache.getAvatar(this.photoKey, false);
                    if (avatarUrl.length() != 0) {
                        this.resizedUrl = this.resizeUrl(avatarUrl);
                    } else {
                        this.photoFailed = true;
                    }
                    this.photoLoading = false;
                    this.refresh();
                }
            }
        } else if (this.photoFailed && !this.socialPending) {
            // This retry runs every frame whether or not the entity is visible, and only a
            // non-empty result clears the failure and refreshes.
            final String avatarUrl = FriendsCache.getAvatarUrlOrEmpty(this.photoKey);
            if (avatarUrl.length() != 0) {
                this.resizedUrl = this.resizeUrl(avatarUrl);
                this.photoFailed = false;
                this.refresh();
            }
        } else if (this.socialPending) {
            if (this.isVisible() && (this.getParent() == null || this.isInView())) {
                if (this.immediate) {
                    if (this.waitStart == 0) {
                        this.waitStart = App.getTimeMillis();
                        this.lastX = this.getWorldY();
                    } else if (App.getTimeMillis() - this.waitStart >= 50) {
                        if (this.getWorldY() == this.lastX) {
                            // An empty cloud value marks the social photo failed; the last branch
                            // then polls CloudSync.getValue each frame.
                            final String cloudValue = CloudSync.requestValueOrEmpty(this.socialId, false);
                            if (cloudValue.length() != 0) {
                                this.socialPhoto = cloudValue;
                            } else {
                                this.socialFailed = true;
                            }
                            this.socialPending = false;
                            this.refresh();
                        } else {
                            this.waitStart = App.getTimeMillis();
                            this.lastX = this.getWorldY();
                        }
                    }
                } else {
                    final String cloudValue = CloudSync.requestValueOrEmpty(this.socialId, false);
                    if (cloudValue.length() != 0) {
                        this.socialPhoto = cloudValue;
                    } else {
                        this.socialFailed = true;
                    }
                    this.socialPending = false;
                    this.refresh();
                }
            }
        } else if (this.socialFailed) {
            final String cloudValue = CloudSync.getValue(this.socialId);
            if (cloudValue.length() != 0) {
                this.socialPhoto = cloudValue;
                this.socialFailed = false;
                this.refresh();
            }
        }
        return 0;
    }

    public final int setFacebookId(final String facebookId) {
        if (facebookId.compareTo(this.facebookId) != 0) {
            this.facebookId = facebookId;
            if (this.facebookId.length() != 0) {
                final String url = this.getPictureUrl(this.facebookId);
                // A cached picture is used at once. Otherwise the URL stays empty and
                // facebookLoading hands the fetch to update. Clearing the id clears both fields.
                if (ResourceManager.isCached(url)) {
                    this.facebookPhotoUrl = url;
                    this.facebookLoading = false;
                } else {
                    this.facebookPhotoUrl = "";
                    this.facebookLoading = true;
                }
            } else {
                this.facebookPhotoUrl = "";
                this.facebookLoading = false;
            }
            this.refresh();
        }
        return 0;
    }

    public final int setPhotoKey(final String photoKey) {
        if (photoKey.compareTo(this.photoKey) != 0) {
            // A new key drops the resized URL and any failed state; a non-empty key is loaded by update.
            this.photoKey = photoKey;
            this.resizedUrl = "";
            this.photoFailed = false;
            this.photoLoading = photoKey.length() != 0;
            this.refresh();
        }
        return 0;
    }

    /**
     * Stores the title only; unlike the other setters, it never calls refresh.
     */
    public final int setTitle(final String title) {
        if (title.compareTo(this.title) != 0) {
            this.title = title;
        }
        return 0;
    }

    public final int setSocialId(final String socialId) {
        if (socialId.compareTo(this.socialId) != 0) {
            this.socialId = socialId;
            if (this.socialId.length() != 0) {
                final String cloudValue = CloudSync.getValue(this.socialId);
                // The cloud value is used at once only when it is non-empty and already cached.
                // Otherwise socialPending defers the lookup to update, which requests it through
                // CloudSync.requestValueOrEmpty.
                if (cloudValue.length() != 0 && ResourceManager.isCached(cloudValue)) {
                    this.socialPhoto = cloudValue;
                    this.socialFailed = (this.socialPending = false);
                } else {
                    this.socialPhoto = "";
                    this.socialPending = true;
                }
            } else {
                this.socialPhoto = "";
                this.socialPending = (this.socialFailed = false);
            }
            this.refresh();
        }
        return 0;
    }

    @Override
    public final int recycle() {
        // Every field goes back to its constructor value, and both label references are dropped,
        // before Entity's own recycle runs.
        this.photoLoading = (this.facebookLoading = (this.socialFailed = (this.socialPending = (this.photoFailed = (this.portraitReady = (this.hidden = false))))));
        this.title = (this.photoKey = (this.facebookPhotoUrl = (this.resizedUrl = (this.facebookId = (this.userId = "")))));
        this.socialId = "";
        this.portraitName = "portrait";
        this.fallbackPhotoUrl = (this.socialPhoto = "");
        this.portraitSprite = null;
        this.nameLabel = null;
        this.waitStart = 0;
        this.lastX = 0.0f;
        this.immediate = true;
        super.recycle();
        return 0;
    }

    /**
     * Replaces any query string with a fixed width-120 resize query, and URLs without "?" pass
     * through unchanged. Example: "pic.jpg?v=2" becomes "pic.jpg?i10c=img.resize(width:120)".
     */
    public final String resizeUrl(final String url) {
        String result = url;
        if (url.indexOf("?") != -1) {
            final String[] parts = ArrayUtil.split(url, "?");
            if (ArrayUtil.length(parts) > 1) {
                result = parts[0] + "?i10c=img.resize(width:120)";
            }
        }
        return result;
    }

    public final int setImmediate(final boolean immediate) {
        this.immediate = immediate;
        return 0;
    }

    @Override
    public final int layout() {
        // Re-running refresh resizes both labels to the entity's new size.
        this.refresh();
        return 0;
    }
}
